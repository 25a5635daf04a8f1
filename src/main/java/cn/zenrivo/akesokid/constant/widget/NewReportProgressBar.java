/*
 * Draws a pill-shaped bar with a black rounded background across the full width and a rounded fill
 * in progressColorId. The fill's width follows ProgressBar's progress, with a floor of 15 percent.
 * An info icon sits in a square at the right end, and white caption text is placed to the left of
 * it. A press inside the icon's square calls the registered OnInfoClickListener with this view and
 * the tag attribute. onDraw and onTouchEvent each compute the same icon rect from the current size
 * and padding, so a change to one must be repeated in the other.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.DensityUtil;

public class NewReportProgressBar extends ProgressBar{
	private String defText = "";
	private String tag = "";
	private TextPaint	m_textPaint; 
	private int progressColorId;
	private int progress;
	private int height;
	private int width;
	private OnInfoClickListener infoListener;
	/**
	 * Initialized after the superclass constructor has run, so getContext is available; it
	 * converts 4 dp to pixels for the icon inset and text offsets.
	 */
	int padding = DensityUtil.dip2px(getContext(), 4);
	
	public NewReportProgressBar(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		TypedArray a = context.obtainStyledAttributes( attrs,R.styleable.NewReportProgressBar, defStyle, 0);
		
		m_textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		 
		m_textPaint.density = getResources().getDisplayMetrics().density;
		m_textPaint.setColor(0xff000000);
		m_textPaint.setTextAlign(Paint.Align.LEFT);
		m_textPaint.setTextSize(80f);
		m_textPaint.setFakeBoldText(true);
		m_textPaint.setAntiAlias(true);
		 
		if (null != a) {
			m_textPaint.setTextSize(a.getDimension(R.styleable.NewReportProgressBar_new_report_text_size, 15 * 2.0f)); //字类大小
			m_textPaint.setColor(a.getColor(R.styleable.NewReportProgressBar_new_report_text_color,0xff000000)); //字体颜色
			
			// Values 0, 1 and 2 select left, center and right; any other value keeps the left
			// alignment set above, and an absent attribute gives center.
			int alignType = a.getInt(R.styleable.NewReportProgressBar_new_report_align, 1);//textAlign类型
			if (alignType == 0) {
				m_textPaint.setTextAlign(Paint.Align.LEFT);
			} else if (alignType == 1) {
				m_textPaint.setTextAlign(Paint.Align.CENTER);
			} else if (alignType == 2) {
				m_textPaint.setTextAlign(Paint.Align.RIGHT);
			}	

			
			defText = a.getString(R.styleable.NewReportProgressBar_new_report_text);
			if (defText == null) {
				defText = "";
			}
			progressColorId = a.getColor(R.styleable.NewReportProgressBar_new_report_progress_color,0xff000000);
			progress = a.getInt(R.styleable.NewReportProgressBar_new_report_progress, 0);
			// Has no empty-string fallback, so the listener receives null when the attribute is
			// absent.
			tag = a.getString(R.styleable.NewReportProgressBar_new_report_tag);
			a.recycle();
		}
		
	}
	
	public NewReportProgressBar(Context context){
		this(context, null);
	}
	public  NewReportProgressBar(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public String getDefText() {
		return defText;
	}

	public void setDefText(String defText) {
		this.defText = defText;
	}
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = widthMeasureSpec;
		height  = heightMeasureSpec;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		// Goes through ProgressBar so that getProgress, which is not overridden here, returns the
		// value onDraw reads.
		super.setProgress(progress);
		invalidate();
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setColor(0xff000000);
		paint1.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, getRight()-getLeft(), getBottom() - getTop()), (getBottom() - getTop()) / 2, (getBottom() - getTop()) / 2, paint1);
		
		// Values below 15 draw as 15 so the rounded fill stays visible; for example, width 300
		// with progress 5 gives a 45 px fill, and progress 40 gives 120 px.
		if (getProgress()<15) {
			progress =  15;
		}else{
			progress = getProgress();
		}
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(progressColorId);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, (getRight() - getLeft()) * progress / 100, getBottom() - getTop()), (getBottom() - getTop()) / 2, (getBottom() - getTop()) / 2, paint);

		 // Builds a square with sides equal to the height at the right end, inset by padding on
		 // every side; for example, width 300, height 40 and padding 8 give (268, 8) to (292, 32).
		 RectF rect = new RectF(getRight() - getLeft() - (getBottom() - getTop())+padding, 0+padding, getRight() -getLeft()-padding, getBottom() - getTop()-padding);

		BitmapDrawable draw = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_new_report_info);
		Bitmap  mBitmap = draw.getBitmap();
		canvas.drawBitmap(mBitmap, null, rect , new Paint());
		
				
		TextPaint textPaint = new TextPaint();//BG部分text
		
		textPaint.setAntiAlias(true);//抗锯齿
		textPaint.setColor(0xffffffff);//文字颜色
		textPaint.setTextAlign(Paint.Align.LEFT);//对其方式
		textPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));//文字大小
		textPaint.setAntiAlias(true);//抗锯齿
		
		
		// x starts at the icon square's left edge and moves left by a multiple of padding that
		// grows with defText's length; the baseline sits padding below the vertical center.
		canvas.drawText(defText, getRight() - getLeft() - (getBottom() - getTop()) -( defText.split("").length +1) * padding,  (getBottom() - getTop())/2+padding, textPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press is checked; if it lands in the icon rect while a listener is set, the event
		// is consumed, and otherwise ProgressBar handles it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float moveX = event.getX();
			float moveY = event.getY();			
			boolean isInRect =new RectF(getRight() - getLeft() - (getBottom() - getTop())+padding, 0+padding, getRight() -getLeft()-padding, getBottom() - getTop()-padding).contains((int)moveX, (int)moveY);
			if (isInRect) {
				if (infoListener!=null) {
					infoListener.click(this, tag);
					return true;
				}
			}
		}
		
		
		return super.onTouchEvent(event);
	}
	
	public void setInfoListener(OnInfoClickListener infoListener) {
		this.infoListener = infoListener;
	}
	
	public OnInfoClickListener getListener() {
		return this.infoListener;
	}

	public interface OnInfoClickListener {
		public void click(View view, String tag);
	}
}
