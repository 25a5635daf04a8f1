/*
 * A ProgressBar that keeps its own progress value and paints everything itself. It draws a
 * coloured fill whose width follows that value, two labels at the left, and three info lines that
 * sit just right of the fill edge. The constructor builds five bold paints and the texts from the
 * NewLoadProgressBar styleable, and onDraw measures and places all text on each pass. Only
 * setProgress invalidates; the text setters change what appears at the next redraw.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.zenrivo.akesokid.R;

public class NewLoadProgressBar extends ProgressBar {
    TextPaint textPaint;
    TextPaint textPaintDown;
    TextPaint textPaintInfoUp;
    TextPaint textPaintInfoDown;
    TextPaint textPaintInfoCenter;
    String defTextDown = "";
    String defText = "";
    String infoUp = "";
    String infoCenter = "";
    String infoDown = "";
    /**
     * This field shadows ProgressBar's own progress. getProgress and setProgress are overridden to
     * use it alone, so the superclass's max and stored progress are not consulted.
     */
    int progress = 0;
    /**
     * Holds a colour value from getColor, which is applied directly to the fill paint.
     */
    int progressColorId = Color.BLACK;

    public NewLoadProgressBar(Context context) {
        this(context, null);
    }

    public NewLoadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLoadProgressBar(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each numeric index below is a position in the NewLoadProgressBar styleable. Missing
        // sizes default to 30 px, text colours to white and the fill to black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NewLoadProgressBar, defStyleAttr, 0);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        textPaintDown = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintDown.density = getResources().getDisplayMetrics().density;
        textPaintDown.setTextAlign(Paint.Align.LEFT);
        textPaintDown.setFakeBoldText(true);
        textPaintDown.setAntiAlias(true);



        textPaintInfoUp = new TextPaint();
        textPaintInfoDown = new TextPaint();
        textPaintInfoCenter = new TextPaint();
        textPaintInfoUp.density = getResources().getDisplayMetrics().density;
        textPaintInfoDown.density = getResources().getDisplayMetrics().density;
        textPaintInfoCenter.density = getResources().getDisplayMetrics().density;
        textPaintInfoUp.setTextAlign(Paint.Align.LEFT);
        textPaintInfoUp.setFakeBoldText(true);
        textPaintInfoUp.setAntiAlias(true);
        textPaintInfoDown.setTextAlign(Paint.Align.LEFT);
        textPaintInfoDown.setFakeBoldText(true);
        textPaintInfoDown.setAntiAlias(true);
        textPaintInfoCenter.setTextAlign(Paint.Align.LEFT);
        textPaintInfoCenter.setFakeBoldText(true);
        textPaintInfoCenter.setAntiAlias(true);
        if (typedArray != null) {
            textPaint.setTextSize(typedArray.getDimension(
                    19, 30));
            textPaint.setColor(typedArray.getColor(
                    15, Color.WHITE));
            textPaintDown.setTextSize(typedArray.getDimension(
                    18, 30));
            textPaintDown.setColor(typedArray.getColor(
                    17, Color.WHITE));
            textPaintInfoUp.setTextSize(typedArray.getDimension(
                    9, 30));
            textPaintInfoUp.setColor(typedArray.getColor(
                    8, Color.WHITE));
            textPaintInfoDown.setTextSize(typedArray.getDimension(
                    6, 30));
            textPaintInfoDown.setColor(typedArray.getColor(
                    5, Color.WHITE));
            textPaintInfoCenter.setTextSize(typedArray.getDimension(
                    3, 30));
            textPaintInfoCenter.setColor(typedArray.getColor(
                    2, Color.WHITE));
            progressColorId = typedArray.getColor(11,
                    Color.BLACK);
            // Sets the initial progress from XML, defaulting to 0.
            progress = typedArray.getInt(10,0);
            defText = typedArray.getString(13);
            defTextDown = typedArray.getString(16);
            infoUp = typedArray.getString(7);
            infoDown = typedArray.getString(4);
            infoCenter = typedArray.getString(1);
            // Absent attributes come back null from getString and are replaced by "" so the
            // getTextBounds and drawText calls in onDraw stay valid.
            if (defText == null) defText = "";
            if (defTextDown == null) defTextDown = "";
            if (infoUp == null) infoUp = "";
            if (infoDown == null) infoDown = "";
            if (infoCenter == null) infoCenter = "";
            typedArray.recycle();
        }
    }

    /**
     * super.onDraw is not called, so only what is painted here appears.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Paint rectPaint = new Paint();
        // The fill covers 15% of the width plus progress percent of half the width, computed in
        // integers from left to right. For example, width 400 and progress 50 give 400*5/10 = 200,
        // then 200*50/100 = 100, plus 400/20*3 = 60, for 160. Progress 0 gives 60 and progress 100
        // gives 260.
        int offset = (getRight()  - getLeft())*5 /10 *progress/100+(getRight()-getLeft())/20*3;
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(progressColorId);
        rectPaint.setAntiAlias(true);
        // The fill runs the full view height, from the left edge to offset.
        RectF rectF = new RectF(0, 0,
                offset, getBottom()-getTop());
        canvas.drawRect(rectF, rectPaint);

        Rect textRect = new Rect();
        Rect textRectDown = new Rect();
        Rect infoRectUp = new Rect();
        Rect infoRectDown = new Rect();
        Rect infoRectCenter = new Rect();
        textPaint.getTextBounds(defText, 0, defText.length(), textRect);
        textPaintDown.getTextBounds(defTextDown,0,defTextDown.length(),textRectDown);
        textPaintInfoUp.getTextBounds(infoUp, 0, infoUp.length(), infoRectUp);
        textPaintInfoDown.getTextBounds(infoDown, 0, infoDown.length(), infoRectDown);
        textPaintInfoCenter.getTextBounds(infoCenter, 0, infoCenter.length(),
                infoRectCenter);
        // This is the top margin that centres the two left labels with 10 px left over. For
        // example, height 100 and label heights 20 and 20 give y = 25, and drawing at y -
        // textRect.top puts the first label's top at 25.
        int y = (getBottom() - getTop() - 10 - textRect.height() - textRectDown.height()) / 2;
        // This is the same centring margin, taken over the three info lines.
        int infoY = (getBottom() - getTop() - 10 - infoRectUp.height() - infoRectDown.height()
                - infoRectCenter.height()) / 2;
        canvas.drawText(defText, 20, y - textRect.top, textPaint);
        // The second label's bottom sits infoY above the view's bottom edge, so its position comes
        // from the info block's margin rather than from y.
        canvas.drawText(defTextDown, 20, getBottom() -getTop()- textRectDown.bottom - infoY,
                textPaintDown);

        // The info lines start 10 px right of the fill edge, so they move with progress.
        canvas.drawText(infoUp,offset +10,
                infoY - infoRectUp.top, textPaintInfoUp);
        // Subtracting each negative top stacks the lines by their ascents, plus 5 px. For example,
        // infoY 10 and tops of -18 and -18 give baselines at 28 and 51.
        canvas.drawText(infoCenter,offset +10,
                infoY - infoRectUp.top- infoRectCenter.top+5, textPaintInfoCenter);
        // The third line adds its own ascent to the stack and uses a 10 px gap.
        canvas.drawText(infoDown, offset +10,
                infoY - infoRectUp.top- infoRectCenter.top- infoRectDown.top+10,
                textPaintInfoDown);
    }

    public String getDefText() {
        return defText;
    }

    /**
     * These setters do not invalidate; the text appears on the next redraw. Passing null fails at
     * length() in onDraw.
     */
    public void setDefText(String innerText) {
        defText = innerText;
    }
    public String getDefTextDown() {
        return defTextDown;
    }

    public void setDefTextDown(String innerText) {
        defTextDown = innerText;
    }



    public String getInfoUp() {
        return infoUp;
    }

    public void setInfoUp(String text) {
        infoUp = text;
    }

    public String getInfoDown() {
        return infoDown;
    }

    public void setInfoDown(String text) {
        infoDown = text;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /**
     * Does not call super and applies no bound. Values above 100 push the fill past 65% of the
     * width.
     */
    @Override
    public void setProgress(int num){
        progress = num;
        invalidate();
    }
}
