/*
 * The value is a float, and the view never scrolls its own content. onDraw places every tick
 * relative to mValue, so changing mValue moves the ruler. Drags and flings both end in moveBy,
 * which turns a pixel distance into units by dividing by mLineSpace and clamps the result to the
 * range. A fling runs through the Scroller, and computeScroll feeds it frame by frame. notifyValue
 * passes on only the rounded value, and only when that value changes.
 */
package cn.zenrivo.akesokid.constant.ScaleRuler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Horizontal ruler with one tick per unit and a label every 10 units. The value under the centre
 * line moves as the user drags or flings the ruler; it stays within the minimum and maximum and
 * settles on a whole unit when the ruler stops. Each new whole value is reported to the listener.
 */
public class ScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private float mValue = 50;
    private float mMaxValue = 100;
    private float mMinValue = 0;
    /**
     * This is the last rounded value given to the listener. Starting at Integer.MIN_VALUE means
     * that, without initViewParam, the first movement is always reported.
     */
    private int mReportedValue = Integer.MIN_VALUE;

    private float mDensity;
    /**
     * Pixels between two neighbouring ticks, that is, per unit.
     */
    private float mLineSpace;

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mIndicatorPaint;

    /**
     * This is the x of the previous touch event; each move uses only the distance since then.
     */
    private float mLastX;
    /**
     * This is the Scroller x at the previous frame. It is reset to 0 because every fling starts at
     * 0.
     */
    private int mLastScrollX;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;

    private OnValueChangeListener mListener;

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        // One unit is 8 dp, so at density 2 it is 16 px.
        mLineSpace = 8 * mDensity;
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xffbbbbbb);
        mLinePaint.setStrokeWidth(1.5f * mDensity);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextSize(13 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(0xff41a0da);
        mIndicatorPaint.setStrokeWidth(3 * mDensity);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the starting value and the range; the value is kept within the range.
     */
    public void initViewParam(float defaultValue, float maxValue, float minValue) {
        mMaxValue = maxValue;
        mMinValue = minValue;
        mValue = Math.max(minValue, Math.min(maxValue, defaultValue));
        // The starting value counts as already reported, so the listener hears only changes the
        // user makes.
        mReportedValue = Math.round(mValue);
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is not fixed, the ruler asks for 80 dp; under AT_MOST it takes the
        // smaller of that and the limit.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = (int) (80 * mDensity);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        // Only the ticks that fit on screen are drawn. At 800 px wide with 16 px per unit, centerX
        // is 400 and halfUnits is 25. A value of 50.4 then draws units 26 to 75, cut further at
        // the minimum and maximum.
        float halfUnits = centerX / mLineSpace;
        int first = (int) Math.max(Math.ceil(mValue - halfUnits), Math.ceil(mMinValue));
        int last = (int) Math.min(Math.floor(mValue + halfUnits), Math.floor(mMaxValue));

        canvas.drawLine(0, 0, getWidth(), 0, mLinePaint);
        for (int unit = first; unit <= last; unit++) {
            // Unit 60 at value 50.4 lands at 400 + 9.6 × 16 = 553.6 px.
            float x = centerX + (unit - mValue) * mLineSpace;
            float length;
            if (unit % 10 == 0) {
                length = 30 * mDensity;
                canvas.drawText(String.valueOf(unit), x, length + 18 * mDensity, mTextPaint);
            } else if (unit % 5 == 0) {
                length = 22 * mDensity;
            } else {
                length = 14 * mDensity;
            }
            canvas.drawLine(x, 0, x, length, mLinePaint);
        }
        canvas.drawLine(centerX, 0, centerX, 40 * mDensity, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling still running, so the finger takes over at once.
                mScroller.forceFinished(true);
                mLastX = event.getX();
                if (getParent() != null) {
                    // This keeps scrolling parents from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left brings larger values under the centre line.
                moveBy((mLastX - event.getX()) / mLineSpace);
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getXVelocity();
                // The tracker is recycled at the end of each gesture, and the check at the top
                // obtains a new one for the next.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollX = 0;
                    // The velocity is negated because a leftward swipe has negative velocity but
                    // must raise the value. The fling has no bounds of its own; moveBy clamps the
                    // value, and computeScroll stops the fling at either end.
                    mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            // The pixel distance since the last frame becomes units, just as for a drag.
            moveBy((x - mLastScrollX) / mLineSpace);
            mLastScrollX = x;
            // Once mValue is pinned at a limit, the fling is cut short instead of running on with
            // no visible effect.
            if (mScroller.isFinished() || mValue <= mMinValue || mValue >= mMaxValue) {
                mScroller.forceFinished(true);
                settle();
            } else {
                postInvalidate();
            }
        }
    }

    private void moveBy(float units) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, mValue + units));
        notifyValue();
        invalidate();
    }

    /**
     * Puts the nearest whole unit under the centre line.
     */
    private void settle() {
        // Math.round rounds halves up, so 50.4 settles on 50 and 50.5 on 51.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, Math.round(mValue)));
        notifyValue();
        invalidate();
    }

    private void notifyValue() {
        // While dragging, the listener hears the whole unit nearest the centre line, so 49.6 is
        // reported as 50.
        int value = Math.round(mValue);
        if (value != mReportedValue) {
            mReportedValue = value;
            if (mListener != null) {
                mListener.onValueChange(value);
            }
        }
    }
}
