// Stand-in for BadgeView's QBadgeView (q.rorbin:badgeview, which no registry serves here): draws a
// red round badge with its text in a corner of the target view, through the target's overlay. The
// badge shows once a text or a non-zero number is set; setBadgeNumber(0) hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends Drawable implements Badge {

    private final Context mContext;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private final Rect mTargetRect = new Rect();
    private View mTarget;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mPadding;
    private String mText;

    public QBadgeView(Context context) {
        mContext = context;
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(toPx(11, true));
        mPadding = toPx(4, true);
    }

    private float toPx(float value, boolean isDpValue) {
        return isDpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()) : value;
    }

    /**
     * In this stub the badge is a Drawable drawn in the target's ViewOverlay, but BadgeView's
     * QBadgeView is a View that bindTarget puts into a container taking the target's place in its
     * parent.
     */
    @Override
    public Badge bindTarget(final View targetView) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(this);
        }
        mTarget = targetView;
        setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(this);
        targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == mTarget) {
                    setBounds(0, 0, right - left, bottom - top);
                }
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        mTextPaint.setTextSize(toPx(size, isDpValue));
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = toPx(padding, isDpValue);
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text;
        invalidateSelf();
        return this;
    }

    /**
     * Here any non-zero number shows as plain digits; BadgeView draws a dot for a negative number
     * and, outside exact mode, shows "99+" above 99.
     */
    @Override
    public Badge setBadgeNumber(int number) {
        mText = number == 0 ? null : String.valueOf(number);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mText == null) {
            return;
        }
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        float height = textHeight + mPadding * 2;
        float width = Math.max(height, mTextPaint.measureText(mText) + mPadding * 2);
        Gravity.apply(mGravity, (int) width, (int) height, getBounds(), mTargetRect,
                mTarget == null ? View.LAYOUT_DIRECTION_LTR : mTarget.getLayoutDirection());
        mBadgeRect.set(mTargetRect);
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBackgroundPaint);
        canvas.drawText(mText, mBadgeRect.centerX(),
                mBadgeRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
