/*
 * A ProgressBar that paints its own content: a top row with a left label and a prefixed right
 * label, a background bar with a fixed-width fill, a cursor bitmap at the progress position, and
 * text on the bar. The constructor reads paints, texts and bar height from the
 * MinusReportProgressBar styleable. onMeasure computes the label bounds and the height. onDraw
 * reads leftTextRect and rightTextRect, which are only created in onMeasure, so drawing depends on
 * a prior measure pass. The text setters store the value and invalidate.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.zenrivo.akesokid.R;

public class MinusReportProgressBar extends ProgressBar {

    // 左上角文本,
    TextPaint leftTextPaint;
    Rect leftTextRect;
    String leftText = "";
    // 右上角文本
    TextPaint rightTextPaint;
    Rect rightTextRect;
    String rightText = "";
    // 进度条上面的文字
    TextPaint progressTextPaint;
    Rect progressTextRect;
    String progressText = "";
    // 英文和中文的字体高度误差
    int ChineseDeviation = 3;
    // 进度条的高度
    int progressHeight = 0;
    // 游标高度的误差
    int cursorHeightDeviation = 10;

    public MinusReportProgressBar(Context context) {
        this(context, null);
    }

    public MinusReportProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinusReportProgressBar(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing defStyleAttr lets theme styles supply defaults. Each numeric index below is a
        // position in the MinusReportProgressBar styleable. When an attribute is missing, text
        // sizes default to 30 px and colours to gray, black and white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MinusReportProgressBar, defStyleAttr, 0);
        leftTextPaint = new TextPaint();
        rightTextPaint = new TextPaint();
        progressTextPaint = new TextPaint();
        leftTextPaint.density = getResources().getDisplayMetrics().density;
        rightTextPaint.density = getResources().getDisplayMetrics().density;
        progressTextPaint.density = getResources().getDisplayMetrics().density;
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        leftTextPaint.setFakeBoldText(true);
        leftTextPaint.setAntiAlias(true);
        rightTextPaint.setTextAlign(Paint.Align.LEFT);
        rightTextPaint.setFakeBoldText(true);
        rightTextPaint.setAntiAlias(true);
        progressTextPaint.setTextAlign(Paint.Align.LEFT);
        progressTextPaint.setFakeBoldText(true);
        progressTextPaint.setAntiAlias(true);
        if (typedArray != null) {
            leftTextPaint.setTextSize(typedArray.getDimension(
                    2, 30));
            leftTextPaint.setColor(typedArray.getColor(
                    1, Color.GRAY));
            rightTextPaint.setTextSize(typedArray.getDimension(
                    10, 30));
            rightTextPaint.setColor(typedArray.getColor(
                    9, Color.BLACK));
            progressTextPaint.setTextSize(typedArray.getDimension(
                    7, 30));
            progressTextPaint.setColor(typedArray.getColor(
                    6, Color.WHITE));
            // getString yields null for an absent attribute, so each text is replaced by "" to
            // keep the later length() and getTextBounds calls valid.
            leftText = typedArray.getString(0);
            rightText = typedArray.getString(8);
            progressText = typedArray.getString(5);
            if (leftText == null) leftText = "";
            if (rightText == null) rightText = "";
            if (progressText == null) progressText = "";
            progressHeight = (int) typedArray.getDimension(
                    4, 30);
            // progressTextRect is measured only here, so onDraw centres later progress text using
            // the bounds of the initial text.
            progressTextRect = new Rect();
            progressTextPaint.getTextBounds(progressText, 0, progressText.length(), progressTextRect);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rects are rebuilt from the current texts on every measure. The invalidate in
        // setRightText redraws without re-measuring, so new bounds apply only after the next
        // measure pass.
        leftTextRect = new Rect();
        rightTextRect = new Rect();
        leftTextPaint.getTextBounds(leftText, 0, leftText.length(), leftTextRect);
        rightTextPaint.getTextBounds(rightText, 0, rightText.length(), rightTextRect);
        // The height is the taller label plus the bar, plus 3, plus two cursor margins of 10. For
        // example, label heights 22 and 25 with progressHeight 30 give 25 + 30 + 3 + 20 = 78.
        setMeasuredDimension(widthMeasureSpec, Math.max(leftTextRect.height(),
                rightTextRect.height())
                + progressHeight + ChineseDeviation + cursorHeightDeviation * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // -top is a text's extent above its baseline, so using the larger one as the shared
        // baseline keeps the taller label's top at y = 0.
        int textY = Math.max(-leftTextRect.top, -rightTextRect.top);
        canvas.drawText(leftText, -leftTextRect.left, textY, leftTextPaint);
        // x is half the view width minus the character count of rightText; for example, width 600
        // and rightText "12" give x = 298.
        canvas.drawText("可适范围<" + rightText,
                -rightText.length() + (getRight() - getLeft()) / 2,
                textY, rightTextPaint);
        Paint backGroundPaint = new Paint();
        backGroundPaint.setStyle(Paint.Style.FILL);
        backGroundPaint.setColor(getResources().getColor(R.color.orange_week_report_background));
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(getResources().getColor(R.color.orange_chart));
        // The bar runs from progressY1 + 10 to progressY1 + progressHeight + 10, so it is exactly
        // progressHeight tall. For example, textY 25 and height 30 give a bar from 45 to 75.
        int progressY1 = textY + cursorHeightDeviation;
        int progressY2 = progressY1 + progressHeight + cursorHeightDeviation;
        canvas.drawRect(0, progressY1 + cursorHeightDeviation,
                getRight() - getLeft(), progressY2,
                backGroundPaint);
        // The fill always covers 70% of the width; it does not follow getProgress.
        canvas.drawRect(0,progressY1 + cursorHeightDeviation,
                (getRight()-getLeft())*7/10,progressY2,linePaint);
        // 取progress位置
        int cursorLeft = getWidth() * getProgress() / 100 - 5;
        // Together with cursorLeft, this spans 10 px centred at progress percent of the width. For
        // example, width 600 and progress 40 give 235 to 245.
        int cursorRight = getWidth() * getProgress() / 100 + 5;
        // The mark bitmap is stretched from 5 px above progressY1 down to the view's bottom edge.
        RectF bitmapPosition = new RectF(cursorLeft, progressY1 - 5, cursorRight, getBottom() - getTop());
        Bitmap mark = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.ic_progress_mark_minus)).getBitmap();
        canvas.drawBitmap(mark,null,bitmapPosition,null);
        // Half the spare bar height lifts the baseline off the bar's bottom. For example, bar 30
        // and text height 20 put the baseline 5 px above progressY2.
        int progressTextShiftY = (progressHeight - progressTextRect.height()) / 2;
        canvas.drawText(progressText,
                20, progressY2 - progressTextShiftY, progressTextPaint);
    }

    public String getProgressText() {
        return progressText;
    }

    /**
     * Redraws with the new text, but progressTextRect keeps the first text's bounds.
     */
    public void setProgressText(String innerText) {
        progressText = innerText;
        invalidate();
    }

    /**
     * rightText must be non-null, because onMeasure calls rightText.length().
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
        invalidate();
    }
}
