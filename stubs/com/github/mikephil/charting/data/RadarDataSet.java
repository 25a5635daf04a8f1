// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<Entry> implements IRadarDataSet {

    private boolean mDrawHighlightCircle = false;

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Rings the selected point with a circle. */
    public void setDrawHighlightCircleEnabled(boolean enabled) {
        mDrawHighlightCircle = enabled;
    }

    @Override
    public boolean isDrawHighlightCircleEnabled() {
        return mDrawHighlightCircle;
    }
}
