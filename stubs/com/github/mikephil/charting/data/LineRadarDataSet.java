// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * The outline width and the fill below (line) or inside (radar) the data.
 */
public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> implements ILineRadarDataSet<T> {

    private float mLineWidth = Utils.convertDpToPixel(2f);
    private boolean mDrawFilled = false;
    /** Null until set: the fill then takes the data set's colour. */
    private Integer mFillColor;
    private Drawable mFillDrawable;

    public LineRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    /** The width in dp; 0 draws no outline. */
    public void setLineWidth(float width) {
        mLineWidth = Utils.convertDpToPixel(Math.max(0f, width));
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    @Override
    public int getFillColor() {
        return mFillColor != null ? mFillColor : getColor();
    }

    @Override
    public int getFillAlpha() {
        return 85;
    }

    /** A drawable filling the area instead of the fill colour. */
    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }
}
