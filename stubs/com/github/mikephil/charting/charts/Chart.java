// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A view drawing chart data on its canvas. Without entries it shows the no-data text. A tap (when
 * touch is enabled) selects the nearest value: the marker view is drawn there and the listener is
 * told.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    /** The area the data is drawn in, worked out on every draw. */
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Highlight mHighlight;
    /** Animation phases: the share of entries drawn (x) and the scale of the values (y). */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    /**
     * The description is empty by default here, so none is drawn until one is set. MPAndroidChart
     * starts with a non-empty default description that shows unless it is cleared.
     */
    private String mDescription = "";
    /**
     * This default no-data text differs from MPAndroidChart's own default.
     */
    private String mNoDataText = "暂无数据";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private boolean mDrawMarkerViews = true;
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;
    private final DecimalFormat mDefaultValueFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Call after the data changed; the ranges are worked out again from the data when drawing. */
    public void notifyDataSetChanged() {
        // This stub only asks for a redraw. In MPAndroidChart this call recalculates the ranges
        // and offsets at once but does not redraw, so callers also call invalidate().
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** A second line below the no-data text. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /** Shows the entries one after another from left to right. */
    public void animateX(int durationMillis) {
        animate(true, durationMillis, null);
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animate(true, durationMillis, easing);
    }

    /** Grows the values from zero. */
    public void animateY(int durationMillis) {
        animate(false, durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(false, durationMillis, easing);
    }

    private void animate(final boolean x, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing != null ? easing : new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getYValCount() == 0) {
            drawNoData(canvas);
            return;
        }
        drawChart(canvas);
        drawDescription(canvas);
        if (mLegend.isEnabled()) {
            drawLegend(canvas);
        }
        drawMarker(canvas);
    }

    /** Lays out mContent and draws axes and data. */
    protected abstract void drawChart(Canvas canvas);

    /** The value nearest to a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the given entry of the given data set is drawn (the end of a bar), or null. */
    protected abstract float[] getEntryPosition(Entry e, int dataSetIndex);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        // Any finger lift selects here, even at the end of a drag, and lifting again on the value
        // already selected keeps it selected. MPAndroidChart highlights on a single tap through a
        // gesture detector, and a second tap on the same value clears the highlight.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : getEntry(h);
            mHighlight = e == null ? null : h;
            if (mSelectionListener != null) {
                if (mHighlight == null) {
                    mSelectionListener.onNothingSelected();
                } else {
                    mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
                }
            }
            invalidate();
        }
        return true;
    }

    /** The entry a highlight points at, or null when it has no value. */
    protected Entry getEntry(Highlight h) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        Entry e = set.getEntryForXIndex(h.getXIndex());
        return e == null || Float.isNaN(e.getVal()) ? null : e;
    }

    private void drawMarker(Canvas canvas) {
        if (!mDrawMarkerViews || mMarkerView == null || mHighlight == null) {
            return;
        }
        Entry e = getEntry(mHighlight);
        if (e == null) {
            return;
        }
        float[] pos = getEntryPosition(e, mHighlight.getDataSetIndex());
        if (pos == null) {
            return;
        }
        mMarkerView.refreshContent(e, mHighlight);
        mMarkerView.measureAndLayout();
        mMarkerView.draw(canvas, pos[0], pos[1]);
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(150, 150, 150));
        mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mNoDataText != null) {
            canvas.drawText(mNoDataText, cx, cy, mTextPaint);
        }
        if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
            canvas.drawText(mNoDataTextDescription, cx, cy + mTextPaint.getFontSpacing(), mTextPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.length() == 0) {
            return;
        }
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        float offset = Utils.convertDpToPixel(5f);
        canvas.drawText(mDescription, getWidth() - offset, getHeight() - offset, mTextPaint);
    }

    /** The height the legend takes above or below the chart. */
    protected float getLegendHeight() {
        if (!mLegend.isEnabled() || mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_INSIDE) {
            return 0f;
        }
        setTextStyle(mLegend.getTextSize(), mLegend.getTypeface());
        return Math.max(mTextPaint.getFontSpacing(), mLegend.getFormSize()) + 2 * mLegend.getYOffset();
    }

    private void drawLegend(Canvas canvas) {
        Legend l = mLegend;
        setTextStyle(l.getTextSize(), l.getTypeface());
        mTextPaint.setColor(l.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(mTextPaint.getFontSpacing(), l.getFormSize());
        boolean column = l.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_INSIDE;
        int count = mData.getDataSetCount();
        float[] widths = new float[count];
        float rowWidth = 0f;
        for (int i = 0; i < count; i++) {
            String label = mData.getDataSetByIndex(i).getLabel();
            widths[i] = l.getFormSize() + (label == null || label.length() == 0 ? 0f
                    : l.getFormToTextSpace() + mTextPaint.measureText(label));
            rowWidth += widths[i] + (i > 0 ? l.getXEntrySpace() : 0f);
        }
        float y;
        float x;
        switch (l.getPosition()) {
            case RIGHT_OF_CHART_INSIDE:
                y = mContent.top + l.getYOffset();
                x = mContent.right - l.getXOffset();
                break;
            case ABOVE_CHART_RIGHT:
                y = l.getYOffset();
                x = getWidth() - l.getXOffset() - rowWidth;
                break;
            default:
                y = getHeight() - l.getYOffset() - lineHeight;
                x = l.getXOffset();
                break;
        }
        for (int i = 0; i < count; i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            float left = column ? x - widths[i] : x;
            float middle = y + lineHeight / 2f;
            mPaint.setColor(set.getColor());
            if (l.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
                canvas.drawLine(left, middle, left + l.getFormSize(), middle, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, middle - l.getFormSize() / 2f, left + l.getFormSize(),
                        middle + l.getFormSize() / 2f, mPaint);
            }
            String label = set.getLabel();
            if (label != null && label.length() > 0) {
                canvas.drawText(label, left + l.getFormSize() + l.getFormToTextSpace(),
                        middle - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
            if (column) {
                y += lineHeight + l.getYEntrySpace();
            } else {
                x += widths[i] + l.getXEntrySpace();
            }
        }
    }

    protected void setTextStyle(float size, android.graphics.Typeface typeface) {
        mTextPaint.setTextSize(size);
        mTextPaint.setTypeface(typeface);
    }

    /** The text of a drawn value: the data set's formatter, or the value with one decimal at most. */
    protected String formatValue(IDataSet<? extends Entry> set, Entry e, int dataSetIndex) {
        ValueFormatter f = set.getValueFormatter();
        // In MPAndroidChart the default formatter picks its number of decimals from the data and
        // groups thousands. Here the pattern is fixed at one decimal at most, without grouping:
        // 1234.56 gives "1234.6" and 2.0 gives "2".
        return f != null ? f.getFormattedValue(e.getVal(), e, dataSetIndex) : mDefaultValueFormat.format(e.getVal());
    }

    /** Fills a path with the set's fill drawable, or else its fill colour at its fill alpha. */
    protected void drawFilledPath(Canvas canvas, Path path, ILineRadarDataSet<? extends Entry> set) {
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int save = canvas.save();
            canvas.clipPath(path);
            drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(path, mPaint);
            mPaint.setAlpha(255);
        }
    }

    /** Draws the value texts of the sets that want them, centred the given lift above each point. */
    protected void drawValueTextsAbove(Canvas canvas, float lift) {
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(d);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            setTextStyle(set.getValueTextSize(), set.getValueTypeface());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            int count = visibleCount(set);
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                if (Float.isNaN(e.getVal())) {
                    continue;
                }
                float[] p = getEntryPosition(e, d);
                mTextPaint.setColor(set.getValueTextColor(j));
                canvas.drawText(formatValue(set, e, d), p[0], p[1] - lift - mTextPaint.descent(), mTextPaint);
            }
        }
    }

    /** The number of entries of a set drawn at the current x phase. */
    protected int visibleCount(IDataSet<? extends Entry> set) {
        return (int) Math.ceil(set.getEntryCount() * mPhaseX);
    }
}
