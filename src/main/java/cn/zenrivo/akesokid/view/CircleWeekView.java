/*
 * Draws a circular progress ring centred in the view: a grey disc, then a blue wedge whose sweep
 * comes from circleNum. A white disc and a smaller light blue disc are drawn on top, covering the
 * wedge's centre so only an outer band shows. All radii are fixed pixel values and are not scaled
 * by screen density.
 */
package cn.zenrivo.akesokid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleWeekView extends View {
    /**
     * Sweep angle of the blue wedge, in degrees. setCircleNum only stores it, and the new value
     * appears on the next onDraw.
     */
    private float circleNum = 0;

    public float getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(float circleNum) {
        this.circleNum = circleNum;
    }

    public CircleWeekView(Context context) {
        super(context);
    }

    public CircleWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画的是灰色的底
         */
        Paint bPaint = new Paint();
        bPaint.setColor(Color.parseColor("#e9e9e9"));
        bPaint.setAntiAlias(true);
        // The centre is half the view's width and height. The grey disc of radius 363 is the track
        // behind the wedge.
        canvas.drawCircle((getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2, 363, bPaint);

        /**
         * 画运动数据
         */
        Paint movePaint = new Paint();
        movePaint.setColor(Color.parseColor("#27adff"));
        // The wedge starts at 270 degrees, which is straight up, and sweeps clockwise by
        // circleNum. Because useCenter is true it fills a pie slice, so 90 fills the top-right
        // quarter.
        canvas.drawArc(new RectF(
                (getRight() - getLeft()) / 2 - 363,
                (getBottom() - getTop()) / 2 - 363,
                (getRight() - getLeft()) / 2 + 363,
                (getBottom() - getTop()) / 2 + 363), 270,
                getCircleNum() ,
                true,
                movePaint);


        /**
         * 画的是白色的圈圈
         */
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        // Radius 282 hides the inner part of the wedge, leaving a band 81 px wide between 282 and
        // 363.
        canvas.drawCircle((getRight() - getLeft()) / 2,
                (getBottom() - getTop()) / 2,
                282,
                paint);

        /**
         * 画的是然后模糊的包围圈
         */
        Paint buluPaint = new Paint();
        buluPaint.setColor(Color.parseColor("#9ad8ff"));
        buluPaint.setAntiAlias(true);
        canvas.drawCircle((getRight() - getLeft()) / 2,
                (getBottom() - getTop()) / 2,
                240,
                buluPaint);

    }
}
