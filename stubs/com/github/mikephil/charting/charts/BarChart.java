// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Bars growing from zero, one per entry. Each x index owns one unit of the index axis; with several
 * data sets their bars stand side by side in it, the groups kept apart by the data's group space.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private final RectF mBar = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws the full value range behind each bar in the set's shadow colour. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Draws the value texts above the bars rather than inside their tops. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected void calcXRange(int xCount) {
        mXMin = -0.5f;
        mXMax = Math.max(xCount, 1) - 0.5f;
    }

    /** The width of one bar's room in index units. */
    private float unit() {
        int sets = mData.getDataSetCount();
        // All of an index's bars share its one unit here, each 1/(sets + groupSpace/100) wide; for
        // example, 2 sets with a group space of 80 give 1/2.8, about 0.357. The library instead
        // widens the index axis so that each bar gets a full unit, plus the group space per index.
        return sets > 1 ? 1f / (sets + mData.getGroupSpace() / 100f) : 1f;
    }

    /** The middle of a bar's room in index units. */
    private float barCenter(int xIndex, int dataSetIndex) {
        int sets = mData.getDataSetCount();
        float unit = unit();
        float groupStart = xIndex - 0.5f + (sets > 1 ? (1f - sets * unit) / 2f : 0f);
        return groupStart + unit * (dataSetIndex + 0.5f);
    }

    /** Fills mBar with the pixels of a bar from 'from' to 'to' (values). */
    private void barRect(IBarDataSet set, int xIndex, int dataSetIndex, float from, float to) {
        float center = barCenter(xIndex, dataSetIndex);
        float half = unit() * (1f - set.getBarSpace()) / 2f;
        float[] a = entryToPixel(center - half, from);
        float[] b = entryToPixel(center + half, to);
        mBar.set(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    /** Bars start at zero, or at the axis end nearest to it. */
    private float barBase() {
        return Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum()));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = barBase();
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            int count = visibleCount(set);
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (Float.isNaN(e.getVal())) {
                    continue;
                }
                if (mDrawBarShadow) {
                    barRect(set, e.getXIndex(), d, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(mBar, mPaint);
                }
                barRect(set, e.getXIndex(), d, base, e.getVal() * mPhaseY);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(mBar, mPaint);
                if (set.getBarBorderWidth() > 0f) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(set.getBarBorderWidth());
                    mPaint.setColor(Color.BLACK);
                    canvas.drawRect(mBar, mPaint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float base = barBase();
        float offset = Utils.convertDpToPixel(4f);
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            setTextStyle(set.getValueTextSize(), set.getValueTypeface());
            int count = visibleCount(set);
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (Float.isNaN(e.getVal())) {
                    continue;
                }
                barRect(set, e.getXIndex(), d, base, e.getVal() * mPhaseY);
                String text = formatValue(set, e, d);
                mTextPaint.setColor(set.getValueTextColor(j));
                boolean negative = e.getVal() < base;
                // Beyond the bar's end, or inside it.
                boolean outside = mDrawValueAboveBar;
                if (isHorizontal()) {
                    float end = negative ? mBar.left : mBar.right;
                    boolean toRight = outside != negative;
                    mTextPaint.setTextAlign(toRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float px = toRight ? end + offset : end - offset;
                    canvas.drawText(text, px, mBar.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
                } else {
                    float end = negative ? mBar.bottom : mBar.top;
                    boolean upwards = outside != negative;
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float py = upwards ? end - offset - mTextPaint.descent() : end + offset - mTextPaint.ascent();
                    canvas.drawText(text, mBar.centerX(), py, mTextPaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        Entry e = getEntry(mHighlight);
        if (e == null) {
            return;
        }
        IBarDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        barRect(set, e.getXIndex(), mHighlight.getDataSetIndex(), barBase(), e.getVal() * mPhaseY);
        mPaint.setStyle(Paint.Style.FILL);
        // The highlight is always this translucent black; the library paints it in the data set's
        // highlight colour at that set's highlight alpha.
        mPaint.setColor(Color.argb(110, 0, 0, 0));
        canvas.drawRect(mBar, mPaint);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!mContent.contains(x, y)) {
            return null;
        }
        float index = pixelToIndex(x, y);
        int xIndex = Math.round(index);
        if (xIndex < 0 || xIndex >= mData.getXValCount()) {
            return null;
        }
        int sets = mData.getDataSetCount();
        float unit = unit();
        float first = barCenter(xIndex, 0) - unit / 2f;
        int d = (int) Math.floor((index - first) / unit);
        d = Math.max(0, Math.min(d, sets - 1));
        return new Highlight(xIndex, d);
    }

    @Override
    protected float[] getEntryPosition(Entry e, int dataSetIndex) {
        IBarDataSet set = mData.getDataSetByIndex(dataSetIndex);
        barRect(set, e.getXIndex(), dataSetIndex, barBase(), e.getVal() * mPhaseY);
        boolean negative = e.getVal() < barBase();
        if (isHorizontal()) {
            return new float[]{negative ? mBar.left : mBar.right, mBar.centerY()};
        }
        return new float[]{mBar.centerX(), negative ? mBar.bottom : mBar.top};
    }
}
