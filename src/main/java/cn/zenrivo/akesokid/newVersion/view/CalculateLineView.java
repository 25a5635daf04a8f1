/*
 * Draws an age chart: a grid with one column per age and one row per y label, a filled band
 * between two series, and two lines with ringed dots. Callers replace the label and series arrays
 * through the setters, then call refresh, because the setters alone do not redraw. Each value is
 * plotted at 200 units per row step above the bottom gridline. Each series is spaced by the age
 * column width, so a series longer than xArray runs past the last column.
 */
package cn.zenrivo.akesokid.newVersion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrivo.akesokid.R;

import org.json.JSONArray;

public class CalculateLineView extends View {

    /**
     * textPaint is right-aligned, so each x passed to drawText with it is the label's right edge.
     */
    private Paint paint, textPaint, redPaint, bluePaint,greenPaint,circlePaint;

    /**
     * width is the screen width minus 120 px, not the measured width, and it sets the column
     * spacing.
     */
    private int width, height = 0;

    private JSONArray xArray = new JSONArray();

    private JSONArray yArray = new JSONArray();

    /**
     * Red-line series and blue-line series, in y-axis units, so a value of 200 lifts a point one
     * row.
     */
    private JSONArray unhealthArray = new JSONArray();

    private JSONArray healthArray = new JSONArray();

    /**
     * Upper and lower edges of the filled band, on the same scale as the lines.
     */
    private JSONArray upArray = new JSONArray();

    private JSONArray downArray = new JSONArray();

    public CalculateLineView(Context context) {
        this(context, null);
    }

    public CalculateLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Ages 6 to 17 give 12 columns, and each series gets 12 zeros, so the chart lies flat on
        // the bottom row until data arrives.
        for(int i = 6;i <= 17;i++){
            xArray.put(i);
            unhealthArray.put(0);
            healthArray.put(0);
            upArray.put(0);
            downArray.put(0);
        }

        // Labels 1400 down to 0 in steps of 200 give 8 rows, top first. That makes 7 gaps of 200,
        // so the top label matches the fixed plotting scale.
        for(int i = 1400;i>=0;i-=200){
            yArray.put(i);
        }

        width = getResources().getDisplayMetrics().widthPixels-120;
        height = 660;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#e0e0e0"));
        paint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStrokeWidth(6);
        textPaint.setTextSize(dip2px(getContext(),12));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.RIGHT);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(5);
        redPaint.setColor(Color.parseColor("#f3485d"));
        redPaint.setStyle(Paint.Style.STROKE);

        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);
        bluePaint.setStrokeWidth(5);
        bluePaint.setColor(Color.parseColor("#27adff"));
        bluePaint.setStyle(Paint.Style.STROKE);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setStrokeWidth(3);
        greenPaint.setColor(Color.parseColor("#b354ce50"));
        greenPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMultShape(canvas);
    }

    /**
     * Rounds dp to pixels; at density 2.0, 12 dp gives (int)(24 + 0.5) = 24.
     */
    public static  int dip2px(Context context,float dpValue){
        final float scale= context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }

    public void drawMultShape(Canvas canvas) {

        // The grid's left edge is at 36 dp, its top row at 13 dp, its bottom row at 198 dp, and
        // its right edge 28 dp inside width.
        float startHX = dip2px(getContext(),36);
        float startHY = dip2px(getContext(),0);

        float endHX = width - dip2px(getContext(),28);

        float startVX = dip2px(getContext(),13);
        float startVY = dip2px(getContext(),198);

        // Spreads width minus 77 dp over the gaps between ages, and 185 dp over the gaps between
        // rows. Since 13 + 185 = 198 dp, the last row lands on the bottom edge. Both divide by the
        // count minus one, so each array needs at least two entries.
        float averageH = (float) (width-dip2px(getContext(),77)) / (xArray.length()-1);
        float averageV = (float) dip2px(getContext(),185) / (yArray.length()-1);

        //x轴
        for(int i = 0;i<xArray.length();i++){
            canvas.drawLine(startHX+i*averageH,startHY,startHX+i*averageH,startVY,paint);
        }

        //y轴
        for(int i= 0;i<yArray.length();i++){
            canvas.drawLine(startHX,startVX+i*averageV,endHX,startVX+i*averageV,paint);
        }

        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();

        //y轴刻度
        for(int i = 0;i<yArray.length();i++){
            // Subtracting half of top plus bottom centers the text vertically on the row. With
            // right alignment, adding half the text width centers the label on startHX / 2.
            canvas.drawText(
                    yArray.optString(i),
                    startHX / 2 + textPaint.measureText(yArray.optString(i)) / 2,
                    startVX + i*averageV - (metricsInt.bottom + metricsInt.top) / 2,
                    textPaint);
        }

        //x轴刻度
        for(int i = 0;i<xArray.length();i++){
            // Each age is centered under its column and set 30 px below the bottom row.
            canvas.drawText(
                    xArray.optString(i),
                    startHX + i*averageH+ textPaint.measureText(xArray.optString(i)) / 2,
                    startVY + 30 - (metricsInt.bottom + metricsInt.top) / 2,
                    textPaint);
        }

        //x轴年龄
        canvas.drawText(getContext().getString(R.string.age_colon),
                startHX + xArray.length() * averageH + textPaint.measureText("年龄") / 2,
                startVY + 30 - (metricsInt.bottom + metricsInt.top) / 2,
                textPaint);

        //color padding
        Path gp = new Path();
        // Maps value to pixel as y = startVY - value / 200 * averageV, so 400 sits two rows up.
        // Each quadTo control point is the midpoint of its two data points, so each segment comes
        // out straight.
        gp.moveTo(startHX,startVY-(float) downArray.optInt(0) / 200*averageV);
        for(int i = 1;i<downArray.length();i++){
            gp.quadTo(
                    startHX + i * averageH - averageH / 2,
                    startVY - ((float)downArray.optInt(i - 1) + ((float)downArray.optInt(i) - (float)downArray.optInt(i - 1)) / 2) /200* averageV,
                    startHX + i * averageH,
                    startVY - (float)downArray.optInt(i) /200* averageV);
        }
        // Joins the last lower point to the last upper point, then runs back along upArray from
        // right to left. The fill paint closes the outline back to the start.
        gp.lineTo(startHX + (upArray.length()-1) * averageH,startVY - (float) upArray.optInt(upArray.length()-1) / 200*averageV);
        for(int i = upArray.length()-2;i>=0;i--){
            gp.quadTo(
                    startHX + i * averageH + averageH / 2,
                    startVY -(((float)upArray.optInt(i + 1) - (float)upArray.optInt(i)) / 2 + (float)upArray.optInt(i)) /200* averageV,
                    startHX + i * averageH,
                    startVY -(float) upArray.optInt(i) / 200 * averageV);
        }
        canvas.drawPath(gp,greenPaint);

        //red line
        Path up = new Path();
        up.moveTo(startHX,startVY-(float) unhealthArray.optInt(0) / 200*averageV);
        for(int i = 1;i<unhealthArray.length();i++){
            up.quadTo(
                    startHX + i * averageH - averageH / 2,
                    startVY - ((float)unhealthArray.optInt(i - 1) + ((float)unhealthArray.optInt(i) - (float)unhealthArray.optInt(i - 1)) / 2) /200* averageV,
                    startHX + i * averageH,
                    startVY - (float)unhealthArray.optInt(i) /200* averageV);
        }
        canvas.drawPath(up,redPaint);

        //blue line
        Path path = new Path();
        // Drawn after the red line, so blue lies on top where they cross.
        path.moveTo(startHX,startVY-(float) healthArray.optInt(0) / 200*averageV);
        for(int i = 1;i<healthArray.length();i++){
            path.quadTo(
                    startHX + i * averageH - averageH / 2,
                    startVY - ((float)healthArray.optInt(i - 1) + ((float)healthArray.optInt(i) - (float)healthArray.optInt(i - 1)) / 2) /200* averageV,
                    startHX + i * averageH,
                    startVY - (float)healthArray.optInt(i) / 200* averageV);
        }
        canvas.drawPath(path,bluePaint);

        //canvas points
        for(int i = 0;i<unhealthArray.length();i++){
            // Each dot is a white filled circle plus an outline of radius 6 px, which hides the
            // line beneath it. A healthArray shorter than unhealthArray yields optInt 0, so its
            // missing dots sit on the bottom row.
            canvas.drawCircle(startHX+i*averageH,startVY-(float) unhealthArray.optInt(i) / 200*averageV,6,circlePaint);
            canvas.drawCircle(startHX+i*averageH,startVY-(float) unhealthArray.optInt(i) / 200*averageV,6,redPaint);
            canvas.drawCircle(startHX+i*averageH,startVY-(float) healthArray.optInt(i) / 200*averageV,6,circlePaint);
            canvas.drawCircle(startHX+i*averageH,startVY-(float) healthArray.optInt(i) / 200*averageV,6,bluePaint);
        }

    }

    /**
     * Rebuilds the ages from beginAge to 17; for example, 10 gives 8 columns. The series keep
     * their own lengths and use the new spacing.
     */
    public void setBeginAge(int beginAge){
        xArray = new JSONArray();
        for(int i = beginAge;i <=17;i++){
            xArray.put(i);
        }
    }

    /**
     * These setters only swap references. yArray changes the labels and row count, but plotting
     * still uses 200 per row.
     */
    public void setyArray(JSONArray yArray) {
        this.yArray = yArray;
    }

    public void setUnhealthArray(JSONArray unhealthArray) {
        this.unhealthArray = unhealthArray;
    }

    public void setHealthArray(JSONArray healthArray) {
        this.healthArray = healthArray;
    }

    public void setUpArray(JSONArray upArray) {
        this.upArray = upArray;
    }

    public void setDownArray(JSONArray downArray) {
        this.downArray = downArray;
    }

    /**
     * postInvalidate queues a redraw and may be called from a non-UI thread.
     */
    public void refresh(){
        postInvalidate();
    }

}
