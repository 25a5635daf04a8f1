/*
 * A ProgressBar that, when given an indicator drawable, gains a band above the bar for a marker
 * and a value text. onMeasure adds the indicator height to the measured height. onDraw moves the
 * progress drawable's bounds down by that height and sets the progress layer's width from
 * progress/max through updateProgressBar. It then lets ProgressBar draw the bar and finally paints
 * stacked shaded bars at the progress end with dataStr+unitStr beside them. The indicator's bounds
 * supply the band's size and the text position.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.zenrivo.akesokid.R;

@SuppressLint("NewApi")
public class SaundProgressBar extends ProgressBar {

	/**
	 * A callback method which users can use to return a formatted string for the
	 * specified progress location. The location is passed as an argument, and the
	 * method returns the corresponding string to display.
	 * 
	 * @param progress The progress value (current position).
	 * @return the text to display
	 */
	public static interface Formatter 
	{
		public String getText(int progress);
	}

	/**
	 * Only its bounds are read here: they set the extra measured height and the text position.
	 */
	private Drawable m_indicator;
	/**
	 * Replaced by styleable index 0 (default 0) when attributes are read.
	 */
	private int m_offset=5;
	private Formatter m_formatter;

	private TextPaint m_textPaint;
	private String unitStr="";
	private String dataStr="";



	public SaundProgressBar(Context context) {
		this(context, null);
	}

	public SaundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SaundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Base paint settings, most of which are then overridden by the attributes below.
		this.m_textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		this.m_textPaint.density = getResources().getDisplayMetrics().density;
		this.m_textPaint.setColor(0xFF000000);
		this.m_textPaint.setTextAlign(Align.CENTER);
		this.m_textPaint.setTextSize(80);
		this.m_textPaint.setFakeBoldText(true);
		// Styleable indexes: 4 is the text size (default 30), 3 the color, 2 the alignment and 5
		// the style, 1 the indicator drawable and 0 the offset.
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.SaundProgressBar, defStyleAttr, 0);
		if(typedArray!=null)
		{
			// text size
			this.m_textPaint.setTextSize(typedArray.getDimension(4, 30));
		
			// text color
			this.m_textPaint.setColor(typedArray.getColor(3, 0XFF000000));
			// text alignment
			int align=typedArray.getInt(2, 1);
			// Values other than 0, 1 and 2 leave the CENTER alignment set earlier.
			if(align==0)
				this.m_textPaint.setTextAlign(Align.LEFT);
			else if(align==1)
				this.m_textPaint.setTextAlign(Align.CENTER);
			else if(align==2)
				this.m_textPaint.setTextAlign(Align.RIGHT);
			// text style: 0 normal, 1 bold, 2 italic
			int style=typedArray.getInt(5, 30);
			// The style default of 30 matches no branch, so without the attribute the text stays
			// fake-bold as set above.
			if(style==0)
			{
				this.m_textPaint.setTextSkewX(0.0f);
				this.m_textPaint.setFakeBoldText(false);
			}
			else if(style==1)
			{
				this.m_textPaint.setTextSkewX(0.0f);
				this.m_textPaint.setFakeBoldText(true);
			}
			else if(style==2)
			{
				this.m_textPaint.setTextSkewX(-0.25f);
				this.m_textPaint.setFakeBoldText(false);
			}
			// indicator drawable and its offset
			this.m_indicator = typedArray.getDrawable(1);
			// The drawable may be null when the attribute is absent; ensureIndicatorBounds then
			// does nothing.
			ensureIndicatorBounds();
			this.m_offset=(int) typedArray.getDimension(0,0);
			typedArray.recycle();
		}	
	}
	public void setProgressIndicator(Drawable indicator)
	{
		this.m_indicator = indicator;
		ensureIndicatorBounds();
	}
	/**
	 * Existing non-empty bounds are kept, so a caller's explicit size takes priority over the
	 * intrinsic size.
	 */
	private void ensureIndicatorBounds()
	{
		if (m_indicator != null && m_indicator.getBounds().isEmpty())
			m_indicator.setBounds(0, 0, m_indicator.getIntrinsicWidth(), m_indicator.getIntrinsicHeight());
	}
	public void setTextFormatter(Formatter formatter)
	{
		this.m_formatter = formatter;
	}
	public void setOffset(int offset)
	{
		this.m_offset=offset;
	}
	public void setTextColor(int color)
	{
		this.m_textPaint.setColor(color);
	}
	public void setTextSize(float size)
	{
		this.m_textPaint.setTextSize(size);
	}
	public void setTextBold(boolean bold)
	{
		this.m_textPaint.setFakeBoldText(bold);
	}
	public void setTextAlign(Align align)
	{
		this.m_textPaint.setTextAlign(align);
	}
	/**
	 * Replaces the whole paint, so size, color and style taken from attributes are lost; later
	 * setters modify the new paint.
	 */
	public void setPaint(TextPaint paint)
	{
		this.m_textPaint=paint;
	}
	@SuppressLint("NewApi")
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The band above the bar is as tall as the indicator bounds; without an indicator the base
		// size is kept.
		if (m_indicator != null)
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight() );
	}
	/**
	 * Both sizes come from the drawable's bounds, not its intrinsic size. An indicator set without
	 * bounds is given its intrinsic size as bounds.
	 */
	private int getIndicatorWidth() {
		return (m_indicator == null) ? 0 : m_indicator.copyBounds().width();
	}
	private int getIndicatorHeight() {
		return (m_indicator == null) ? 0 : m_indicator.copyBounds().height();
	}
	/**
	 * Unlike the two methods above, these expect m_indicator to be non-null.
	 */
	private int getPointHeight() {
		return (m_indicator.copyBounds().height());
	}
	private int getPointWidth() {
		return (m_indicator.copyBounds().width());
	}

	@SuppressLint({ "NewApi", "DrawAllocation" })
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Drawable background=getProgressDrawable();
		// Before drawing, the bounds are moved so the bar starts at the indicator height. A
		// LayerDrawable has each of its layers adjusted; any other drawable has its own bounds
		// adjusted.
		if (m_indicator != null) {
			if(background!=null&&background instanceof LayerDrawable)
			{
				final LayerDrawable layerDrawable = (LayerDrawable) background;
				for(int i=0;i<layerDrawable.getNumberOfLayers();i++)
				{
					layerDrawable.getDrawable(i).getBounds().top=getIndicatorHeight();
					layerDrawable.getDrawable(i).getBounds().bottom=layerDrawable.getDrawable(i).getBounds().height()+getIndicatorHeight();
				}
			}
			else if(background!=null)
			{
				background.getBounds().top=m_indicator.getIntrinsicHeight();
				background.getBounds().bottom=background.getBounds().height()+getIndicatorHeight();
			}
		}

		// Runs before super.onDraw so the progress layer is drawn at the width for the current
		// progress.
		updateProgressBar();
		super.onDraw(canvas);
		// draw the indicator
		if (m_indicator != null) {
			canvas.save();
			// The marker's x is the right edge of the progress layer, that is where progress ends,
			// or the drawable's right edge when it has no layers.
			int right=0;
			if(background!=null&&background instanceof LayerDrawable)
				right=((LayerDrawable)background).findDrawableByLayerId(R.id.progress).getBounds().right;
			else if(background!=null)
				right=background.getBounds().right;
			// The drawable bounds do not include the left padding, so it is added to place the
			// marker in view coordinates.
			int width=right+ getPaddingLeft();
			canvas.translate(width, 0.0f);

			// Four rects 14, 12, 10 and 8 px wide and 32 to 29 px tall, in fading shades, are
			// drawn around an inner 6 px bar in the text color that stops 2 px short of the
			// bottom.
			RectF rect = new RectF();
			rect.set(3, background.getBounds().bottom-29, 11, background.getBounds().bottom);
			Paint paint=new Paint();
			paint.setColor(getResources().getColor(R.color.black_40));
			canvas.drawRoundRect(rect, background.getBounds().right, 0, paint);
			rect = new RectF();
			rect.set(2, background.getBounds().bottom-30, 12, background.getBounds().bottom);
			paint=new Paint();
			paint.setColor(getResources().getColor(R.color.black_30));
			canvas.drawRoundRect(rect, background.getBounds().right, 0, paint);
			rect = new RectF();
			rect.set(1, background.getBounds().bottom-31, 13, background.getBounds().bottom);
			paint=new Paint();
			paint.setColor(getResources().getColor(R.color.black_20));
			canvas.drawRoundRect(rect, background.getBounds().right, 0, paint);
			rect = new RectF();
			rect.set(0, background.getBounds().bottom-32, 14, background.getBounds().bottom);
			paint=new Paint();
			paint.setColor(getResources().getColor(R.color.black_10));
			canvas.drawRoundRect(rect, background.getBounds().right, 0, paint);
			rect = new RectF();
			rect.set(4, background.getBounds().bottom-28, 10, background.getBounds().bottom-2);
			paint=new Paint();
			paint.setColor(m_textPaint.getColor());
			canvas.drawRoundRect(rect, background.getBounds().right, 0, paint);

			// When less than 105 px remain before the bar's right edge, the text moves 75 px left
			// of the marker. For example, a right edge of 600 and a marker at 520 give 625 > 600,
			// so the text is drawn at x = 445.
			if(width+105>background.getBounds().right){
				canvas.drawText(dataStr+unitStr,  -75, getIndicatorHeight() / 2 + 15, m_textPaint);
			}else{
				canvas.drawText(dataStr+unitStr, getIndicatorWidth() / 2, getIndicatorHeight() / 2 + 15, m_textPaint);
			}
			// Undoes the translate so later drawing uses view coordinates.
			canvas.restore();
		}

	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The redraw makes onDraw recompute the progress layer width.
		invalidate();
	}

	private float getScale(int progress) {
		// Returns 0 when max is 0 or negative, avoiding a division by zero; for example, progress
		// 30 of 120 gives 0.25.
		return getMax() > 0 ? (float) progress / (float) getMax() : 0;
	}

	private void updateProgressBar() {
		Drawable background=getProgressDrawable();
		if(background!=null&&background instanceof LayerDrawable)
		{
			LayerDrawable layerDrawable = (LayerDrawable) background;
			float scale = getScale(getProgress());
			Drawable progressDrawable = layerDrawable.findDrawableByLayerId(R.id.progress);
			int max=layerDrawable.getBounds().right-layerDrawable.getBounds().left;
			if(progressDrawable!=null)
			{
				Rect r=progressDrawable.getBounds();
				// The +0.5 before truncation rounds the width. For example, a 400 px drawable at
				// scale 0.25 gives a right edge 100 px past the left.
				r.right=r.left+( ((int) (max * scale + 0.5f)));
				progressDrawable.setBounds(r);
			}
		}

	}
	/**
	 * Neither setter calls invalidate, so new text shows on the next redraw, such as the one
	 * setProgress triggers.
	 */
	public void setUnit(String unitStr){
		this.unitStr = unitStr;
	}
	public void setData(String dataStr){
		this.dataStr = dataStr;
	}
}
