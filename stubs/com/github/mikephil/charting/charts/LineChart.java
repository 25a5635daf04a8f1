// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines through the entries, the first x index at the left edge and the last at the right. An
 * entry without a value (NaN) breaks the line.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void calcXRange(int xCount) {
        mXMin = 0f;
        mXMax = xCount - 1;
        if (mXMax <= mXMin) {
            mXMin = -0.5f;
            mXMax = 0.5f;
        }
    }

    private float[] point(Entry e) {
        return entryToPixel(e.getXIndex(), e.getVal() * mPhaseY);
    }

    /** The runs of drawn entries that have a value, each run as screen points. */
    private List<List<float[]>> segments(ILineDataSet set) {
        List<List<float[]>> segments = new ArrayList<List<float[]>>();
        List<float[]> current = null;
        int count = visibleCount(set);
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            if (Float.isNaN(e.getVal())) {
                current = null;
                continue;
            }
            if (current == null) {
                current = new ArrayList<float[]>();
                segments.add(current);
            }
            current.add(point(e));
        }
        return segments;
    }

    private Path linePath(List<float[]> pts, boolean cubic) {
        Path path = new Path();
        float[] p0 = pts.get(0);
        path.moveTo(p0[0], p0[1]);
        for (int i = 1; i < pts.size(); i++) {
            float[] cur = pts.get(i);
            if (!cubic) {
                path.lineTo(cur[0], cur[1]);
                continue;
            }
            float[] prev = pts.get(i - 1);
            float[] before = pts.get(Math.max(i - 2, 0));
            float[] next = pts.get(Math.min(i + 1, pts.size() - 1));
            // The cubic intensity is fixed at 0.2 here, which is MPAndroidChart's default, but a
            // cubic intensity set on the data set is never read, so changing it has no effect in
            // this stub.
            float intensity = 0.2f;
            path.cubicTo(prev[0] + (cur[0] - before[0]) * intensity, prev[1] + (cur[1] - before[1]) * intensity,
                    cur[0] - (next[0] - prev[0]) * intensity, cur[1] - (next[1] - prev[1]) * intensity,
                    cur[0], cur[1]);
        }
        return path;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float floor = valueToPixel(mAxisLeft, Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum())));
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            for (List<float[]> pts : segments(set)) {
                Path path = linePath(pts, set.isDrawCubicEnabled());
                if (set.isDrawFilledEnabled()) {
                    Path fill = new Path(path);
                    fill.lineTo(pts.get(pts.size() - 1)[0], floor);
                    fill.lineTo(pts.get(0)[0], floor);
                    fill.close();
                    drawFilledPath(canvas, fill, set);
                }
                if (set.getLineWidth() > 0f) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(set.getLineWidth());
                    mPaint.setColor(set.getColor());
                    canvas.drawPath(path, mPaint);
                }
            }
            drawCircles(canvas, set);
        }
    }

    private void drawCircles(Canvas canvas, ILineDataSet set) {
        float radius = set.getCircleRadius();
        if (radius <= 0f) {
            return;
        }
        int count = visibleCount(set);
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            if (Float.isNaN(e.getVal())) {
                if (set.isDrawNullCircleEnabled()) {
                    float[] p = entryToPixel(e.getXIndex(), mAxisLeft.getAxisMinimum());
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(p[0], p[1], radius, mPaint);
                }
                continue;
            }
            float[] p = point(e);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(p[0], p[1], radius, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(p[0], p[1], radius / 2f, mPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float radius = 0f;
        for (ILineDataSet set : mData.getDataSets()) {
            radius = Math.max(radius, set.getCircleRadius());
        }
        drawValueTextsAbove(canvas, radius + Utils.convertDpToPixel(3f));
    }

    /** Lines through the selected point across the data, dashed when the set asks for it. */
    @Override
    protected void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        Entry e = getEntry(mHighlight);
        if (e == null) {
            return;
        }
        ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        float[] p = point(e);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        // The highlight lines are always gray here, whereas MPAndroidChart draws them in the data
        // set's highlight colour.
        mPaint.setColor(Color.GRAY);
        mPaint.setPathEffect(set.getDashPathEffectHighlight());
        canvas.drawLine(p[0], mContent.top, p[0], mContent.bottom, mPaint);
        canvas.drawLine(mContent.left, p[1], mContent.right, p[1], mPaint);
        mPaint.setPathEffect(null);
    }

    /** The entry at the nearest x index; of several data sets, the one drawn nearest to the touch. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!mContent.contains(x, y)) {
            return null;
        }
        int xIndex = Math.round(pixelToIndex(x, y));
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            Entry e = mData.getDataSetByIndex(d).getEntryForXIndex(xIndex);
            if (e == null || Float.isNaN(e.getVal())) {
                continue;
            }
            float distance = Math.abs(point(e)[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(xIndex, d);
            }
        }
        return best;
    }

    @Override
    protected float[] getEntryPosition(Entry e, int dataSetIndex) {
        return point(e);
    }
}
