// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * A web with one spoke per x label, the first pointing up and the rest clockwise. Values run from
 * the centre (y axis minimum) to the outer ring (maximum); the y axis label values give the inner
 * rings. Rotating by touch is not offered: its setters only keep the setting.
 */
public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidth = Utils.convertDpToPixel(1.5f);
    private float mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
    private int mWebAlpha = 150;
    private final int mWebColor = Color.rgb(150, 150, 150);
    private boolean mRotationEnabled = true;
    private boolean mDragDecelerationEnabled = true;

    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private int mSpokes;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /** The width of the spokes in dp. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    /** The width of the rings in dp. */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    /** The opacity of the web, 0..255. */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    private float[] pointAt(int index, float value) {
        float range = mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
        float r = Math.max(0f, (value - mYAxis.getAxisMinimum()) / range * mRadius);
        double angle = Math.toRadians(-90.0 + index * 360.0 / mSpokes);
        return new float[]{mCenterX + (float) (r * Math.cos(angle)), mCenterY + (float) (r * Math.sin(angle))};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mYAxis.calculate(mData.getYMin(), mData.getYMax());
        mSpokes = mData.getXValCount();
        for (IRadarDataSet set : mData.getDataSets()) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                mSpokes = Math.max(mSpokes, set.getEntryForIndex(j).getXIndex() + 1);
            }
        }
        mSpokes = Math.max(mSpokes, 1);

        float base = Utils.convertDpToPixel(10f);
        float labelWidth = 0f;
        float labelHeight = 0f;
        boolean drawXLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        if (drawXLabels) {
            setTextStyle(mXAxis.getTextSize(), mXAxis.getTypeface());
            for (String s : mData.getXVals()) {
                labelWidth = Math.max(labelWidth, mTextPaint.measureText(s));
            }
            labelHeight = mTextPaint.getFontSpacing();
        }
        mCenterX = getWidth() / 2f;
        mCenterY = getHeight() / 2f;
        mRadius = Math.max(1f, Math.min(getWidth() / 2f - labelWidth - base, getHeight() / 2f - labelHeight - base)
                - mXAxis.getXOffset());
        mContent.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);

        drawWeb(canvas);
        for (IRadarDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlight(canvas);
        drawValueTextsAbove(canvas, Utils.convertDpToPixel(4f));
        if (drawXLabels) {
            drawXLabels(canvas);
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            drawYLabels(canvas);
        }
    }

    private void drawWeb(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(mWebLineWidth);
        for (int i = 0; i < mSpokes; i++) {
            float[] p = pointAt(i, mYAxis.getAxisMaximum());
            canvas.drawLine(mCenterX, mCenterY, p[0], p[1], mPaint);
        }
        mPaint.setStrokeWidth(mInnerWebLineWidth);
        for (float v : mYAxis.getEntries()) {
            if (v <= mYAxis.getAxisMinimum()) {
                continue;
            }
            Path ring = new Path();
            for (int i = 0; i < mSpokes; i++) {
                float[] p = pointAt(i, v);
                if (i == 0) {
                    ring.moveTo(p[0], p[1]);
                } else {
                    ring.lineTo(p[0], p[1]);
                }
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
        }
        mPaint.setAlpha(255);
    }

    private void drawDataSet(Canvas canvas, IRadarDataSet set) {
        Path path = new Path();
        boolean empty = true;
        int count = visibleCount(set);
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            if (Float.isNaN(e.getVal())) {
                continue;
            }
            float[] p = pointAt(e.getXIndex(), e.getVal() * mPhaseY);
            if (empty) {
                path.moveTo(p[0], p[1]);
                empty = false;
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        if (empty) {
            return;
        }
        path.close();
        if (set.isDrawFilledEnabled()) {
            drawFilledPath(canvas, path, set);
        }
        if (set.getLineWidth() > 0f) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        Entry e = getEntry(mHighlight);
        IRadarDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (e == null || !set.isDrawHighlightCircleEnabled()) {
            return;
        }
        float[] p = pointAt(e.getXIndex(), e.getVal() * mPhaseY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
        mPaint.setColor(set.getColor());
        canvas.drawCircle(p[0], p[1], Utils.convertDpToPixel(5f), mPaint);
    }

    private void drawXLabels(Canvas canvas) {
        setTextStyle(mXAxis.getTextSize(), mXAxis.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float range = mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
        float beyond = mYAxis.getAxisMaximum() + range * mXAxis.getXOffset() / mRadius;
        for (int i = 0; i < mData.getXValCount(); i++) {
            mTextPaint.setColor(mXAxis.getLabelColor(i));
            float[] p = pointAt(i, beyond);
            float dx = p[0] - mCenterX;
            mTextPaint.setTextAlign(Math.abs(dx) < 1f ? Paint.Align.CENTER : dx > 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(mData.getXVals().get(i), p[0], p[1] - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }

    private void drawYLabels(Canvas canvas) {
        setTextStyle(mYAxis.getTextSize(), mYAxis.getTypeface());
        mTextPaint.setColor(mYAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float[] entries = mYAxis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            if (!mYAxis.isLabelShown(i)) {
                continue;
            }
            float[] p = pointAt(0, entries[i]);
            canvas.drawText(mYAxis.getFormattedLabel(i), p[0] + Utils.convertDpToPixel(3f), p[1], mTextPaint);
        }
    }

    /** The spoke nearest to the touch angle; of several data sets, the point nearest to the touch. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mSpokes == 0) {
            return null;
        }
        // Here a touch anywhere, even outside the web, picks the nearest spoke, whereas
        // MPAndroidChart clears the highlight for a tap farther from the centre than the radius.
        double angle = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)) + 90.0;
        angle = (angle % 360.0 + 360.0) % 360.0;
        int index = (int) Math.round(angle / (360.0 / mSpokes)) % mSpokes;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            Entry e = mData.getDataSetByIndex(d).getEntryForXIndex(index);
            if (e == null || Float.isNaN(e.getVal())) {
                continue;
            }
            float[] p = pointAt(index, e.getVal() * mPhaseY);
            float distance = (float) Math.hypot(p[0] - x, p[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(index, d);
            }
        }
        return best;
    }

    @Override
    protected float[] getEntryPosition(Entry e, int dataSetIndex) {
        return pointAt(e.getXIndex(), e.getVal() * mPhaseY);
    }
}
