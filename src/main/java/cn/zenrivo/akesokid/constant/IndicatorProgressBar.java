/*
 * Extends ProgressBar so that, when an indicator drawable is set, the drawable's bounds height is
 * added to the measured height. The two-argument constructor also prepares a centred, bold, white,
 * anti-aliased text paint.
 */
package cn.zenrivo.akesokid.constant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class IndicatorProgressBar extends ProgressBar {
    private TextPaint mTextPaint;
    private int offset = 5;

    public IndicatorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IndicatorProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor, and the one-argument one that chains to it, creates mTextPaint; the
     * three- and four-argument constructors leave it null.
     */
    public IndicatorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        // Paint text size is in pixels, so this 10 is not scaled by the display density.
        mTextPaint.setTextSize(10f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    private Drawable mDrawableIndicator;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDrawableIndicator != null) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight());
        }
    }

    private int getIndicatorHeight() {
        // copyBounds returns the bounds set on the drawable, so the height is 0 until setBounds
        // has been called.
        return mDrawableIndicator == null ? 0 : mDrawableIndicator.copyBounds().height();
    }

}
