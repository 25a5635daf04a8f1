// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float mBarSpace = 0.15f;
    private int mBarShadowColor = Color.rgb(220, 220, 220);
    private float mBarBorderWidth = 0f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Percent of each bar's room left empty beside the bar. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = Math.max(0f, Math.min(percent, 100f)) / 100f;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    /** The width in dp of a black outline around each bar; 0 draws none. */
    public void setBarBorderWidth(float width) {
        mBarBorderWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }
}
