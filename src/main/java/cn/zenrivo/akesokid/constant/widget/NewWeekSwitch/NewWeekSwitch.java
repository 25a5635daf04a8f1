/*
 * Draws a two-option pill switch and reports which half the user picks. onDraw paints a gray
 * rounded background, a white thumb over the left or right half, and the two labels centred in
 * their halves. onTouchEvent records the down X, turns each move into a slide offset, and on up or
 * cancel picks a side and notifies the listener. The fields downX, slide, MoveIsEnd and
 * isSelectRight carry the gesture state from onTouchEvent to onDraw, so every change is followed
 * by invalidate().
 */
package cn.zenrivo.akesokid.constant.widget.NewWeekSwitch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;

import cn.zenrivo.akesokid.R;

@SuppressLint("NewApi")
public class NewWeekSwitch extends View {
    /**
     * Label texts for the two halves; the constructor replaces them from attributes and keeps them
     * non-null.
     */
    String textLeft = "";
    String textRight = "";
    Rect rectLeft;
    Rect rectRight;
    Paint thumbPaint;
    Paint bgPaint;

    /**
     * X of the current ACTION_DOWN. It is reset to 0 on up or cancel, and onDraw reads 0 as "no
     * drag offset to apply".
     */
    private int downX = 0;
    /**
     * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true the thumb is drawn at
     * the selected side with no offset.
     */
    private boolean MoveIsEnd = true;
    /**
     * downX minus the current X, so it is positive when the finger has moved left and negative
     * when it has moved right.
     */
    private int slide = 0;
    private Animation myAnimation_Translate;

    private OnSelectListener onSelectListener;
    /**
     * The committed side, changed only when a gesture ends.
     */
    private boolean isSelectRight = false;
    ViewParent viewParent;

    public NewWeekSwitch(Context context) {
        this(context, null);
    }

    public NewWeekSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewWeekSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Left alignment is needed because onDraw computes each label's left x itself from its
        // measured width.
        textPaintLeft.setAntiAlias(true);
        textPaintRight.setAntiAlias(true);
        textPaintLeft.setTextAlign(Paint.Align.LEFT);
        textPaintRight.setTextAlign(Paint.Align.LEFT);
        // Styleable indexes: 0 is the shared color (default opaque black), 5 and 2 are the right
        // and left text sizes (default 30 px), and 1 and 4 are the left and right texts.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewWeekSwitch, defStyleAttr, 0);
        if (typedArray != null) {
            // both sides use the same text color attribute
            int color = typedArray.getColor(0, 0XFF000000);
            textPaintRight.setColor(color);
            float fDimension = typedArray.getDimension(5, 30f);
            textPaintRight.setTextSize(fDimension);

            color = typedArray.getColor(0, 0XFF000000);
            textPaintLeft.setColor(color);
            fDimension = typedArray.getDimension(2, 30f);
            textPaintLeft.setTextSize(fDimension);

            // getString returns null when an attribute is absent, replacing the "" default. onDraw
            // calls length() on both texts, so a missing label falls back to an empty string.
            textLeft = typedArray.getString(1);
            textRight = typedArray.getString(4);
            if (textLeft == null) textLeft = "";
            if (textRight == null) textRight = "";
            typedArray.recycle();

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Field initializers run before the constructor body that follows super(), so the paints
     * already exist when the constructor configures them.
     */
    TextPaint textPaintLeft = new TextPaint();
    TextPaint textPaintRight = new TextPaint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(getResources().getColor(R.color.line_gray));
        bgPaint.setAntiAlias(true);
        // The background fills the whole view, and a corner radius of half the height rounds its
        // ends fully.
        RectF rectF = new RectF(0, 0, getRight() - getLeft(), getBottom() - getTop());
        canvas.drawRoundRect(rectF, (getBottom() - getTop()) / 2, (getBottom() - getTop()) / 2, bgPaint);


        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getResources().getColor(R.color.white));
        thumbPaint.setAntiAlias(true);

        //滑动按钮
        RectF rect;
        // The thumb is inset 4 px from the top, bottom and outer edge, spans half the width, and
        // uses a corner radius of height/2 - 2.
        if (MoveIsEnd) {
            if (isSelectRight) {
                rect = new RectF((getRight() - getLeft()) / 2, 4, getRight() - getLeft() - 4, getBottom() - getTop() - 4);
                canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
            } else {
                rect = new RectF(4, 4, (getRight() - getLeft()) / 2, getBottom() - getTop() - 4);
                canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
            }
        } else {
            if (downX == 0) {
                if (isSelectRight) {
                    rect = new RectF((getRight() - getLeft()) / 2, 4, getRight() - getLeft() - 4, getBottom() - getTop() - 4);
                    canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                } else {
                    rect = new RectF(4, 4, (getRight() - getLeft()) / 2, getBottom() - getTop() - 4);
                    canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                }
            } else {
                // Right selected, width w: if slide >= w/2 the thumb snaps left, if slide <= 0 it
                // stays right, and otherwise it shifts left by slide. For example, w=200 and
                // slide=40 give left 64 and right 156.
                if (isSelectRight) {
                    if (getRight() - getLeft() - slide <= (getRight() - getLeft()) / 2) {
                        rect = new RectF(4, 4, (getRight() - getLeft()) / 2, getBottom() - getTop() - 4);
                        canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                    } else if (getRight() - getLeft() - slide >= getRight() - getLeft()) {
                        rect = new RectF((getRight() - getLeft()) / 2, 4, getRight() - getLeft() - 4, getBottom() - getTop() - 4);
                        canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                    } else {
                        rect = new RectF((getRight() - getLeft()) / 2 + 4 - slide, 4, getRight() - getLeft() - 4 - slide, getBottom() - getTop() - 4);
                        canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                    }
                } else {
                    // Left selected: a slide >= 0 keeps the thumb at the left, and a slide <= -w/2
                    // snaps it right. Otherwise it shifts right by -slide; for example, w=200 and
                    // slide=-40 give 44..140.
                    if ((getRight() - getLeft()) / 2 - slide <= (getRight() - getLeft()) / 2) {
                        rect = new RectF(4, 4, (getRight() - getLeft()) / 2, getBottom() - getTop() - 4);
                        canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                    } else if ((getRight() - getLeft()) / 2 - slide >= getRight() - getLeft()) {
                        rect = new RectF((getRight() - getLeft()) / 2, 4, getRight() - getLeft() - 4, getBottom() - getTop() - 4);
                        canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                    } else {
                        rect = new RectF(4 - slide, 4, (getRight() - getLeft()) / 2 - slide, getBottom() - getTop() - 4);
                        canvas.drawRoundRect(rect, (getBottom() - getTop()) / 2 - 2, (getBottom() - getTop()) / 2 - 2, thumbPaint);
                    }
                }
            }
        }


        //左右按钮文字
        rectLeft = new Rect();
        // The text bounds give each label's width for horizontal centring and its height and top
        // for vertical centring.
        textPaintLeft.getTextBounds(textLeft, 0, textLeft.length(), rectLeft);

        rectRight = new Rect();
        textPaintRight.getTextBounds(textRight, 0, textRight.length(), rectRight);

        //左边画刻度（文字）
        float f = ((getRight() - getLeft()) / 4) - (rectLeft.right - rectLeft.left) / 2;
        // -rectLeft.top moves the baseline so the text's top lands at y = 0, and the added term
        // centres the text box within the thumb's height.
        canvas.drawText(textLeft, f, -rectLeft.top + (rect.height() / 2 - rectLeft.height() / 2), textPaintLeft);

        //右边画刻度（文字）
        float ff = ((getRight() - getLeft()) * 3 / 4) - (rectRight.right - rectRight.left) / 2;
        canvas.drawText(textRight, ff, -rectRight.top + (rect.height() / 2 - rectRight.height() / 2), textPaintRight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a gesture; slide is cleared so the offset from an earlier drag is not
                // drawn.
                MoveIsEnd = false;
                slide = 0;
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returns at once after redrawing, so the shared invalidate below is not reached
                // twice.
                slide = (int) (downX - event.getX());
                invalidate();
                return true;
            // Cancel is handled like up, so an interrupted gesture still commits a side and
            // notifies the listener.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // By default the side is the half in which the finger was released.
                if (event.getX() > (getRight() - getLeft()) / 2) {
                    isSelectRight = true;
                } else {
                    isSelectRight = false;
                }
                // A drag of more than 120 px overrides the release position. For example, a 150 px
                // drag to the right (slide = -150) selects right even if the finger ends in the
                // left half.
                if (slide < -120) {
                    isSelectRight = true;
                }
                if (slide > 120) {
                    isSelectRight = false;
                }
                downX = 0;
                MoveIsEnd = true;
                // The listener fires on every release, including a plain tap or a release on the
                // side already selected.
                if (onSelectListener != null) {    //不为空则回调
                    if (isSelectRight) {
                        onSelectListener.onRightSelect();
                    } else {
                        onSelectListener.onLeftSelect();
                    }
                }
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
        // that follow.
        return true;
    }


    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Callbacks fired from onTouchEvent once per finished gesture, with exactly one of the two
     * methods called.
     */
    public interface OnSelectListener {
        public void onLeftSelect();
        public void onRightSelect();

    }
}
