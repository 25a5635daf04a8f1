/*
 * Fills its whole area with a pill: a rounded rectangle whose corner radius is half the view
 * height, drawn in a color taken from a color resource. The resource id comes from the back_color
 * attribute and defaults to the platform black. The setter can replace it and triggers a redraw.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

public class RankBackView extends View{
	Paint paint;
	int backColorResourceId = 0;
	public RankBackView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		TypedArray a = context.obtainStyledAttributes( attrs,R.styleable.RankBackView, defStyle, 0);
		if (null != a) {
			// Stores a resource id, not a color value; onDraw resolves it on every draw, so the
			// setter must also receive a color resource id.
			backColorResourceId = a.getResourceId(R.styleable.RankBackView_back_color,android.R.color.black);
			a.recycle();
		}
		
	}
	
	public RankBackView(Context context){
		this(context, null);
	}
	public  RankBackView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	/**
	 * 直接把测量规格作为自身的宽、高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size that super.onMeasure computed.
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(backColorResourceId));
		paint.setAntiAlias(true);
		
		// With the radius at half the height, the short ends become semicircles.
		canvas.drawRoundRect(new RectF(0, 0, getRight()-getLeft(), getBottom() - getTop()), (getBottom() - getTop()) / 2, (getBottom() - getTop()) / 2, paint);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ViewGroup parent = (ViewGroup) getParent();
		
	}
	
	public int getBackColorResourseId() {
		return backColorResourceId;
	}

	public void setBackColorResourseId(int backColorResourceId) {
		this.backColorResourceId = backColorResourceId;
		invalidate();
	}
	
	
}
