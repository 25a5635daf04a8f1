// Stand-in for DecoView (com.hookedonplay:decoviewlib, which no registry serves here): draws each
// added series as an arc on one ring, over the configured total angle from the configured rotation
// (0 starts at the top, clockwise). Events move a series from its current to its new value with
// the series' interpolator, after the event's delay; executeReset puts every series back at its
// start value.
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps three parallel lists: the series, each series' current value and the running animators. An
 * animator writes its value only while it is still in mAnimators, and executeReset and deleteAll
 * empty that list before cancelling, so late updates are dropped. A move lasts the series' spin
 * duration scaled by the share of the range it crosses: with a spin of 1000 ms and a range of 0 to
 * 100, a move from 20 to 70 takes 500 ms. onDraw puts every series on the same oval, sized to fit
 * the widest line.
 */
public class DecoView extends View {

    private final List<SeriesItem> mSeries = new ArrayList<>();
    private final List<Float> mValues = new ArrayList<>();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mTotalAngle = 360;
    private int mRotateAngle = 0;

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        mTotalAngle = totalAngle;
        mRotateAngle = rotateAngle;
        invalidate();
    }

    public int addSeries(SeriesItem item) {
        mSeries.add(item);
        mValues.add(item.getInitialValue());
        invalidate();
        return mSeries.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        final int index = event.getIndex();
        if (index < 0 || index >= mSeries.size()) {
            return;
        }
        SeriesItem item = mSeries.get(index);
        float from = mValues.get(index);
        float to = Math.max(item.getMinValue(), Math.min(item.getMaxValue(), event.getEndPosition()));
        float range = item.getMaxValue() - item.getMinValue();
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setStartDelay(event.getDelay());
        animator.setDuration(range == 0 ? 0 : (long) (item.getSpinDuration() * Math.abs(to - from) / range));
        if (item.getInterpolator() != null) {
            animator.setInterpolator(item.getInterpolator());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (index < mValues.size() && mAnimators.contains(animator)) {
                    mValues.set(index, (Float) animation.getAnimatedValue());
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimators.remove(animator);
            }
        });
        mAnimators.add(animator);
        animator.start();
    }

    public void executeReset() {
        cancelAnimators();
        for (int i = 0; i < mSeries.size(); i++) {
            mValues.set(i, mSeries.get(i).getInitialValue());
        }
        invalidate();
    }

    public void deleteAll() {
        cancelAnimators();
        mSeries.clear();
        mValues.clear();
        invalidate();
    }

    private void cancelAnimators() {
        List<ValueAnimator> animators = new ArrayList<>(mAnimators);
        mAnimators.clear();
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxLineWidth = 0;
        for (SeriesItem item : mSeries) {
            maxLineWidth = Math.max(maxLineWidth, item.getLineWidth());
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - maxLineWidth;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        float startAngle = -90 + mRotateAngle;
        for (int i = 0; i < mSeries.size(); i++) {
            SeriesItem item = mSeries.get(i);
            float range = item.getMaxValue() - item.getMinValue();
            if (range == 0) {
                continue;
            }
            float sweep = mTotalAngle * (mValues.get(i) - item.getMinValue()) / range;
            if (sweep <= 0) {
                continue;
            }
            mPaint.setColor(item.getColor());
            mPaint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(mOval, startAngle, sweep, false, mPaint);
        }
    }
}
