// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A chart with an x axis of labels and a value axis on each side. The data is drawn against the
 * left axis. The index axis runs left to right; on a horizontal chart it runs top to bottom and the
 * values run left to right. Zooming and dragging are not offered: their setters only keep the
 * setting.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    /** The index range shown on the x axis. */
    protected float mXMin;
    protected float mXMax;

    private boolean mDrawGridBackground = true;
    /**
     * The grid background colour is fixed in this stub, while MPAndroidChart lets callers change
     * it with setGridBackgroundColor.
     */
    private final int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** Sets mXMin and mXMax for the given number of x labels. */
    protected abstract void calcXRange(int xCount);

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawValues(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas);

    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        mAxisLeft.calculate(yMin, yMax);
        // Both axes take their range from all data sets together, so the right axis always mirrors
        // the left one here. In MPAndroidChart each axis takes its range only from the data sets
        // bound to it through their axis dependency.
        mAxisRight.calculate(yMin, yMax);
        calcXRange(Math.max(mData.getXValCount(), maxXIndex() + 1));
        calcContent();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawXGrid(canvas);
        drawYGrid(canvas, mAxisLeft);
        drawYGrid(canvas, mAxisRight);
        drawLimitLines(canvas, true);

        int save = canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        drawHighlight(canvas);
        canvas.restoreToCount(save);

        drawLimitLines(canvas, false);
        drawValues(canvas);
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
    }

    private int maxXIndex() {
        int max = -1;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getXIndex());
            }
        }
        return max;
    }

    private void calcContent() {
        float base = Utils.convertDpToPixel(10f);
        float left = base;
        float top = base;
        float right = base;
        float bottom = base;
        boolean horizontal = isHorizontal();

        XAxis x = mXAxis;
        if (x.isEnabled() && x.isDrawLabelsEnabled()) {
            setTextStyle(x.getTextSize(), x.getTypeface());
            boolean bottomSide = x.getPosition() == XAxis.XAxisPosition.BOTTOM;
            if (horizontal) {
                float w = maxWidth(mData.getXVals()) + x.getXOffset();
                if (bottomSide) {
                    left += w;
                } else {
                    right += w;
                }
            } else {
                float h = mTextPaint.getFontSpacing() + x.getYOffset();
                if (bottomSide) {
                    bottom += h;
                } else {
                    top += h;
                }
            }
        }
        for (int side = 0; side < 2; side++) {
            YAxis axis = side == 0 ? mAxisLeft : mAxisRight;
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
                continue;
            }
            setTextStyle(axis.getTextSize(), axis.getTypeface());
            if (horizontal) {
                float h = mTextPaint.getFontSpacing() + axis.getYOffset();
                if (side == 0) {
                    top += h;
                } else {
                    bottom += h;
                }
            } else {
                float w = 0f;
                for (int i = 0; i < axis.getEntries().length; i++) {
                    w = Math.max(w, mTextPaint.measureText(axis.getFormattedLabel(i)));
                }
                w += axis.getXOffset();
                if (side == 0) {
                    left += w;
                } else {
                    right += w;
                }
            }
        }
        float legend = getLegendHeight();
        // Only these two legend positions make room around the content area in this stub. In
        // MPAndroidChart, the other positions above, below or beside the chart also add to the
        // offsets.
        if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT) {
            top += legend;
        } else if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT) {
            bottom += legend;
        }
        mContent.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));
    }

    private float maxWidth(List<String> texts) {
        float w = 0f;
        for (String s : texts) {
            w = Math.max(w, mTextPaint.measureText(s));
        }
        return w;
    }

    /** The pixel of an x index along the index axis. */
    protected float indexToPixel(float xIndex) {
        float f = (xIndex - mXMin) / (mXMax - mXMin);
        return isHorizontal() ? mContent.top + f * mContent.height() : mContent.left + f * mContent.width();
    }

    /** The x index at a pixel along the index axis. */
    protected float pixelToIndex(float x, float y) {
        float f = isHorizontal() ? (y - mContent.top) / mContent.height() : (x - mContent.left) / mContent.width();
        return mXMin + f * (mXMax - mXMin);
    }

    /** The pixel of a value along the value axis of the given axis' range. */
    protected float valueToPixel(YAxis axis, float value) {
        float f = (value - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum());
        return isHorizontal() ? mContent.left + f * mContent.width() : mContent.bottom - f * mContent.height();
    }

    /** The screen point of an x index and a value on the left axis. */
    protected float[] entryToPixel(float xIndex, float value) {
        float i = indexToPixel(xIndex);
        float v = valueToPixel(mAxisLeft, value);
        return isHorizontal() ? new float[]{v, i} : new float[]{i, v};
    }

    /** A line across the data at a pixel of the index axis. */
    private void lineAtIndex(Canvas canvas, float pos, Paint paint) {
        if (isHorizontal()) {
            canvas.drawLine(mContent.left, pos, mContent.right, pos, paint);
        } else {
            canvas.drawLine(pos, mContent.top, pos, mContent.bottom, paint);
        }
    }

    /** A line across the data at a pixel of the value axis. */
    private void lineAtValue(Canvas canvas, float pos, Paint paint) {
        if (isHorizontal()) {
            canvas.drawLine(pos, mContent.top, pos, mContent.bottom, paint);
        } else {
            canvas.drawLine(mContent.left, pos, mContent.right, pos, paint);
        }
    }

    private void setLinePaint(int color, float width, android.graphics.PathEffect effect) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setPathEffect(effect);
    }

    /** Draws every n-th x label so that neighbours do not overlap. */
    private int labelStep() {
        XAxis x = mXAxis;
        if (x.getLabelsToSkip() >= 0) {
            return x.getLabelsToSkip() + 1;
        }
        setTextStyle(x.getTextSize(), x.getTypeface());
        float need = isHorizontal() ? mTextPaint.getFontSpacing()
                : maxWidth(mData.getXVals()) + x.getSpaceBetweenLabels() * mTextPaint.measureText("h");
        float room = Math.abs(indexToPixel(1f) - indexToPixel(0f));
        return room <= 0f ? 1 : Math.max(1, (int) Math.ceil(need / room));
    }

    private void drawXGrid(Canvas canvas) {
        XAxis x = mXAxis;
        if (!x.isEnabled() || !x.isDrawGridLinesEnabled()) {
            return;
        }
        setLinePaint(x.getGridColor(), x.getGridLineWidth(), x.getGridDashPathEffect());
        int step = labelStep();
        for (int i = 0; i < mData.getXValCount(); i += step) {
            lineAtIndex(canvas, indexToPixel(i), mPaint);
        }
        mPaint.setPathEffect(null);
    }

    private void drawXAxis(Canvas canvas) {
        XAxis x = mXAxis;
        if (!x.isEnabled()) {
            return;
        }
        boolean bottomSide = x.getPosition() == XAxis.XAxisPosition.BOTTOM;
        boolean horizontal = isHorizontal();
        if (x.isDrawAxisLineEnabled()) {
            setLinePaint(x.getAxisLineColor(), x.getAxisLineWidth(), null);
            if (horizontal) {
                float px = bottomSide ? mContent.left : mContent.right;
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            } else {
                float py = bottomSide ? mContent.bottom : mContent.top;
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
        }
        if (!x.isDrawLabelsEnabled()) {
            return;
        }
        setTextStyle(x.getTextSize(), x.getTypeface());
        List<String> labels = mData.getXVals();
        int step = labelStep();
        for (int i = 0; i < labels.size(); i += step) {
            mTextPaint.setColor(x.getLabelColor(i));
            float pos = indexToPixel(i);
            if (horizontal) {
                mTextPaint.setTextAlign(bottomSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float px = bottomSide ? mContent.left - x.getXOffset() : mContent.right + x.getXOffset();
                canvas.drawText(labels.get(i), px, pos - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            } else {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float py = bottomSide ? mContent.bottom + x.getYOffset() - mTextPaint.ascent()
                        : mContent.top - x.getYOffset() - mTextPaint.descent();
                canvas.drawText(labels.get(i), pos, py, mTextPaint);
            }
        }
    }

    private void drawYGrid(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            setLinePaint(axis.getGridColor(), axis.getGridLineWidth(), axis.getGridDashPathEffect());
            for (float v : axis.getEntries()) {
                lineAtValue(canvas, valueToPixel(axis, v), mPaint);
            }
            mPaint.setPathEffect(null);
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
            setLinePaint(axis.getZeroLineColor(), axis.getZeroLineWidth(), null);
            lineAtValue(canvas, valueToPixel(axis, 0f), mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean horizontal = isHorizontal();
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(axis.getAxisLineColor(), axis.getAxisLineWidth(), null);
            if (horizontal) {
                float py = leftSide ? mContent.top : mContent.bottom;
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            } else {
                float px = leftSide ? mContent.left : mContent.right;
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
        }
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        setTextStyle(axis.getTextSize(), axis.getTypeface());
        mTextPaint.setColor(axis.getTextColor());
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            if (!axis.isLabelShown(i)) {
                continue;
            }
            String text = axis.getFormattedLabel(i);
            float pos = valueToPixel(axis, entries[i]);
            if (horizontal) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float py = leftSide ? mContent.top - axis.getYOffset() - mTextPaint.descent()
                        : mContent.bottom + axis.getYOffset() - mTextPaint.ascent();
                canvas.drawText(text, pos, py, mTextPaint);
            } else {
                mTextPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float px = leftSide ? mContent.left - axis.getXOffset() : mContent.right + axis.getXOffset();
                canvas.drawText(text, px, pos - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
        }
    }

    /** Draws the limit lines of the axes that want them behind (or in front of) the data. */
    private void drawLimitLines(Canvas canvas, boolean behind) {
        AxisBase[] axes = {mXAxis, mAxisLeft, mAxisRight};
        for (AxisBase axis : axes) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behind) {
                continue;
            }
            boolean isX = axis == mXAxis;
            for (LimitLine l : axis.getLimitLines()) {
                float pos;
                if (isX) {
                    if (l.getLimit() < mXMin || l.getLimit() > mXMax) {
                        continue;
                    }
                    pos = indexToPixel(l.getLimit());
                } else {
                    YAxis y = (YAxis) axis;
                    if (l.getLimit() < y.getAxisMinimum() || l.getLimit() > y.getAxisMaximum()) {
                        continue;
                    }
                    pos = valueToPixel(y, l.getLimit());
                }
                setLinePaint(l.getLineColor(), l.getLineWidth(), l.getDashPathEffect());
                if (isX) {
                    lineAtIndex(canvas, pos, mPaint);
                } else {
                    lineAtValue(canvas, pos, mPaint);
                }
                mPaint.setPathEffect(null);
                drawLimitLabel(canvas, l, pos, isX == isHorizontal());
            }
        }
    }

    /** The label at the right end of a level line, or at the top/bottom end of an upright one. */
    private void drawLimitLabel(Canvas canvas, LimitLine l, float pos, boolean levelLine) {
        String label = l.getLabel();
        if (label == null || label.length() == 0) {
            return;
        }
        setTextStyle(l.getTextSize(), l.getTypeface());
        mTextPaint.setColor(l.getTextColor());
        boolean top = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
        float gap = l.getLineWidth() / 2f + l.getYOffset();
        if (levelLine) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            float py = top ? pos - gap - mTextPaint.descent() : pos + gap - mTextPaint.ascent();
            canvas.drawText(label, mContent.right - l.getXOffset(), py, mTextPaint);
        } else {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float py = top ? mContent.top + l.getYOffset() - mTextPaint.ascent() : mContent.bottom - l.getYOffset() - mTextPaint.descent();
            canvas.drawText(label, pos + l.getLineWidth() / 2f + l.getXOffset(), py, mTextPaint);
        }
    }
}
