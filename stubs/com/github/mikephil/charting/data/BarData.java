// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float mGroupSpace = 80f;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /**
     * With several data sets, the bars of one x index stand side by side and the groups are kept
     * apart by this percent of one bar's room.
     */
    public void setGroupSpace(float percent) {
        mGroupSpace = Math.max(0f, percent);
    }

    public float getGroupSpace() {
        return mGroupSpace;
    }
}
