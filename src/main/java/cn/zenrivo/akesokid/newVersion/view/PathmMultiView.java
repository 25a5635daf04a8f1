/*
 * Draws a six-point radar polygon, filled and outlined, with a ringed dot at each vertex. Each
 * vertex's distance from the center is its fraction from floatList times 89 dp. setPercentShow
 * replaces the fractions, resets the path and requests a redraw, and onDraw then builds the
 * polygon from the list. The view always measures itself at 250 by 257 dp.
 */
package cn.zenrivo.akesokid.newVersion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PathmMultiView extends View {
    /**
     * Fractions of the 89 dp radius, one per vertex in drawing order; the defaults rise from 0.1
     * to 1.1.
     */
    private List<Float> floatList = new ArrayList<>();
    private Paint paint, backpaint, circlepaint;

    private Path path;

    private int width, height = 0;

    public PathmMultiView(Context context) {
        this(context, null);
    }

    public PathmMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathmMultiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        floatList.add(0.1f);
        floatList.add(0.3f);
        floatList.add(0.5f);
        floatList.add(0.7f);
        floatList.add(0.9f);
        floatList.add(1.1f);
        width = dip2px(getContext(),250);
        height = dip2px(getContext(),257);
        initPaint();
    }

    private void initPaint() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(245, 166, 35));
        paint.setStyle(Paint.Style.STROKE);

        backpaint = new Paint();
        backpaint.setAntiAlias(true);
        backpaint.setStrokeWidth(3);
        backpaint.setColor(Color.parseColor("#35f5a623"));
        backpaint.setStyle(Paint.Style.FILL);

        circlepaint = new Paint();
        circlepaint.setAntiAlias(true);
        circlepaint.setStrokeWidth(3);
        circlepaint.setColor(Color.WHITE);
        circlepaint.setStyle(Paint.Style.FILL);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the fixed size.
        setMeasuredDimension(width, height);
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMultShape(canvas, 6);
    }

    public static  int dip2px(Context context,float dpValue){
        final float scale= context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }


    public void drawMultShape(Canvas canvas, int multiple) {
        // Moves the origin to the center of the top 250 by 250 dp square. Fewer than five vertices
        // draws nothing.
        canvas.translate(width/2, width/2);// 将画布移动到（x，y）
        if (multiple < 5)
            return;

        float radiu = 0;

        // Vertex i sits at 360 / multiple * i whole degrees, which is 60 degrees apart for six
        // vertices, and 10 px below that point. floatList must hold at least multiple entries for
        // get to stay in range.
        for (int i = 0; i < multiple; i++) {
            if (i == 0) {
                radiu = floatList.get(i) * dip2px(getContext(),89);
                path.moveTo(cos(360 / multiple * i) * radiu, sin(360 / multiple * i) * radiu + 10);
            } else {
                radiu = floatList.get(i) * dip2px(getContext(),89);
                path.lineTo(cos(360 / multiple * i) * radiu, sin(360 / multiple * i) * radiu + 10);
            }
        }
        paint.setStrokeWidth(3);
        path.close();
        // The 30-degree turn moves vertex 0 from pointing right to 30 degrees clockwise on screen.
        // The dots are drawn in the same rotated frame, so they stay on the vertices.
        canvas.rotate(30f);
        canvas.drawPath(path, backpaint);
        canvas.drawPath(path, paint);

        for (int i = 0; i < multiple; i++) {
            radiu = floatList.get(i) * dip2px(getContext(),89);
            // A white fill and then an orange outline of radius 6 px cover each polygon corner.
            canvas.drawCircle(cos(360 / multiple * i) * radiu, sin(360 / multiple * i) * radiu + 10, 6, circlepaint);
            canvas.drawCircle(cos(360 / multiple * i) * radiu, sin(360 / multiple * i) * radiu + 10, 6, paint);
        }
    }

    /**
     * Converts integer degrees to radians for the vertex math.
     */
    float sin(int angle) {
        return (float) Math.sin(angle * Math.PI / 180);
    }

    float cos(int angle) {
        return (float) Math.cos(angle * Math.PI / 180);
    }

    /**
     * Clamps values above 1.41 and pads the list with 1 to six entries, so [0.5, 2.0] becomes
     * [0.5, 1.41, 1, 1, 1, 1]. Since 1.41 × 89 dp is about 125 dp, half the 250 dp width, the
     * farthest vertex stays near the edge. Entries past the sixth are kept but not drawn. The
     * fresh Path drops the previous polygon.
     */
    public void setPercentShow(ArrayList<Float> list){
        floatList.clear();
        for(float f:list){
            if(f>1.41){
                floatList.add(1.41f);
            }else {
                floatList.add(f);
            }
        }
        while (floatList.size()<6){
            floatList.add(1f);
        }
        Log.e("json",list.toString()+"\n"+floatList.toString());
        path = new Path();
        postInvalidate();
    }


}
