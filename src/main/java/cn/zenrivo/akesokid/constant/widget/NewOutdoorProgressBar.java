/*
 * Draws a horizontal meter whose track covers the left 65 percent of the view. The meter has a
 * translucent track, a solid fill sized by progress, an optional cursor bitmap, a caption near the
 * bottom left, and two lines of info text stacked to the right of the track. The constructor reads
 * the paints, color, progress and texts from XML attributes, and the setters change those fields
 * afterwards. onDraw recomputes every shape from the current view size. getProgress and
 * setProgress are overridden to use this class's own progress field instead of ProgressBar's
 * value, and a non-zero progressMark moves the cursor away from the track end.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;

public class NewOutdoorProgressBar extends ProgressBar{
	String defText = "";
	String infoUp = "";
	String infoDown = "";
	/**
	 * Divided by 10 in onDraw, so 6.5 makes the track span 0.65 of the view width; the fill, the
	 * cursor and the info text x position all follow from it.
	 */
	double defProgressPercentSet = 6.5;//如果要改绿色进度条的百分比 
	TextPaint	textPaint; 
	TextPaint	textPaintInfoUp;
	TextPaint	textPaintInfoDown;
	/**
	 * Percentage of the track to fill; values above 100 fill the whole track.
	 */
	int progress = 0;//绿色进度条
	int progressColorId = Color.BLACK;
	boolean showMark = true;
	/**
	 * Zero selects the built-in cursor drawables; any other id is drawn instead of them in every
	 * case.
	 */
	int markResourceId = 0;
	/**
	 * Zero leaves the cursor placement to progress; any other value places the cursor at that
	 * percentage of the track.
	 */
	int progressMark = 0;//灰色进度条
	
	/**
	 * Loaded from the application's assets for each instance during field initialization, before
	 * the constructor body runs, then applied to all three paints.
	 */
	Typeface typeface = Typeface.createFromAsset(ZenrivoKidsApplication.getApp().getAssets(), "OpenSans-Regular.ttf");
	public NewOutdoorProgressBar(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		TypedArray a = context.obtainStyledAttributes( attrs,R.styleable.NewOutdoorProgressBar, defStyle, 0);
		
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaintInfoUp = new TextPaint();
		textPaintInfoDown = new TextPaint();
		
		textPaint.density = getResources().getDisplayMetrics().density;
		textPaintInfoUp.density = getResources().getDisplayMetrics().density;
		textPaintInfoDown.density = getResources().getDisplayMetrics().density;
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);
		
		textPaintInfoUp.setTextAlign(Paint.Align.CENTER);
		textPaintInfoUp.setFakeBoldText(true);
		textPaintInfoUp.setAntiAlias(true);
		
		textPaintInfoDown.setTextAlign(Paint.Align.CENTER);
		textPaintInfoDown.setFakeBoldText(true);
		textPaintInfoDown.setAntiAlias(true);
		
		if (null != a) {
			// Unset sizes default to 30 pixels and unset colors to opaque white.
			textPaint.setTextSize(a.getDimension(R.styleable.NewOutdoorProgressBar_text_size, 15 * 2.0f)); //字类大小
			textPaint.setColor(a.getColor(R.styleable.NewOutdoorProgressBar_text_color,0xffffffff)); //字体颜色
			
			textPaintInfoUp.setTextSize(a.getDimension(R.styleable.NewOutdoorProgressBar_info_up_size, 15 * 2.0f));
			textPaintInfoUp.setColor(a.getColor(R.styleable.NewOutdoorProgressBar_info_up_color, 0xffffffff));
			
			textPaintInfoDown.setTextSize(a.getDimension(3, 15 * 2.0f));
			textPaintInfoDown.setColor(a.getColor(R.styleable.NewOutdoorProgressBar_info_down_color, 0xffffffff));
			
			progressColorId = a.getColor(R.styleable.NewOutdoorProgressBar_progress_color,0xff000000);
			progress = a.getInt(R.styleable.NewOutdoorProgressBar_progress, 0);
			
			defText = a.getString(R.styleable.NewOutdoorProgressBar_defText);
			infoUp = a.getString(R.styleable.NewOutdoorProgressBar_info_up);
			infoDown = a.getString(R.styleable.NewOutdoorProgressBar_info_down);
			// getString returns null for an absent attribute; replacing it with an empty string
			// lets onDraw measure and draw the texts without null checks.
			if (defText == null) defText = "";
			if (infoUp == null) infoUp = "";
			if (infoDown == null) infoDown = "";
			textPaint.setTypeface(typeface);
			textPaintInfoUp.setTypeface(typeface);
			textPaintInfoDown.setTypeface(typeface);
			a.recycle();
		}
		
	}
	
	public NewOutdoorProgressBar(Context context){
		this(context, null);
	}
	public  NewOutdoorProgressBar(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public String getDefText() {
		return defText;
	}

	public void setDefText(String defText) {
		this.defText = defText;
		invalidate();
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		
			//灰色部分

	
		int progressWidth = (int) ((getRight() - getLeft()) * defProgressPercentSet / 10 * progress / 100);//绿色进度条的宽度 
		// The bars stop 3 px above the bottom, while the cursor uses the full height.
		int heightInt = getBottom() - getTop() - 3;
		
		Paint paint1 = new Paint();
		paint1.setColor(progressColorId);
		// Calling setAlpha after setColor keeps the progress color's RGB but replaces its alpha
		// with 80 of 255, so the track shows as a faded version of the fill.
		paint1.setAlpha(80);
		paint1.setAntiAlias(true);
		canvas.drawRect(new RectF(0, 0, (float) ((getRight()-getLeft())*defProgressPercentSet/10), heightInt), paint1);
		
		//绿色部分
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(progressColorId);
		paint.setAntiAlias(true);

		// Above 100 the fill is capped at the track width, so it never runs into the info text
		// area.
		if (progress > 100) {
			canvas.drawRect(new RectF(0, 0, (float) ((getRight() - getLeft()) * defProgressPercentSet/10), heightInt), paint);			
		}else{
			canvas.drawRect(new RectF(0, 0, progressWidth, heightInt), paint);			
		}
		if(this.isShowMark()){
			RectF markRect;
			int markId;
			// A marker value takes priority over progress for placing the cursor; the 'in' cursor
			// is used once the value passes 100 and the 'out' cursor otherwise.
			if(progressMark!=0){//灰色
				Log.e("progressMark", ""+progressMark);
				if(progressMark>100){
					markRect = new RectF( (int)((getRight() - getLeft())*defProgressPercentSet/10 - 8 ), 0,  (int)((getRight() - getLeft())*defProgressPercentSet/10 + 8 ) , getBottom()-getTop());
					markId = markResourceId != 0 ? markResourceId : R.drawable.ic_outdoor_cursor_in;
				}else{
					// The cursor is 16 px wide and centered on the marker position; for example,
					// width 400 and progressMark 50 give a center of 130 and a rect from 122 to
					// 138.
					markRect = new RectF( (int)((getRight() - getLeft()) * defProgressPercentSet/10 *progressMark/100 - 8 ), 0,  (int)((getRight() - getLeft()) * defProgressPercentSet/10 *progressMark/100 + 8) , getBottom()-getTop());
					markId = markResourceId != 0 ? markResourceId : R.drawable.ic_outdoor_cursor_out;
				}
				
				
				
			}else{//绿色
				// Without a marker value, the cursor is centered on the track end in both
				// branches; only the drawable changes, depending on whether progress exceeds 100.
				if (progress > 100) {
					markRect = new RectF((int)((getRight() - getLeft())*defProgressPercentSet/10 - 8 ), 0,  (int)((getRight() - getLeft())*defProgressPercentSet/10 + 8 ) , getBottom()-getTop());
					markId = markResourceId != 0 ? markResourceId : R.drawable.ic_outdoor_cursor_in;
				}else{
					markRect = new RectF((int)((getRight() - getLeft())*defProgressPercentSet/10) - 8, 0,  (int)((getRight() - getLeft())*defProgressPercentSet/10) + 8 , getBottom()-getTop());
					markId = markResourceId != 0 ? markResourceId : R.drawable.ic_outdoor_cursor_out;
				}				
			}
			
			// The cast requires markId to resolve to a bitmap drawable; the bitmap is scaled to
			// fill markRect.
			BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(markId);
			Bitmap b = drawable.getBitmap();
			canvas.drawBitmap(b, null, markRect, null);
		}
		
		
		//获取字符长宽
		Rect defBound = new Rect();//BG部分text
		// defText, infoUp and infoDown must be non-null here. The constructor replaces unset
		// attributes with "".
		textPaint.getTextBounds(defText, 0, defText.length(), defBound);
		// Left alignment makes defText start at x = 20 instead of being centered there; the
		// constructor's CENTER setting lasts only until the first draw.
		textPaint.setTextAlign(Paint.Align.LEFT);
		
		Rect infoUpBound = new Rect();//info_up
		textPaintInfoUp.setTextAlign(Paint.Align.LEFT);
		textPaintInfoUp.getTextBounds(infoUp, 0, infoUp.length(), infoUpBound);
		
		Rect infoDownBound = new Rect();//info_down
		textPaintInfoDown.setTextAlign(Paint.Align.LEFT);
		textPaintInfoDown.getTextBounds(infoDown, 0, infoDown.length(), infoDownBound);
		
		// Gives an equal gap above infoUp and below infoDown: height 100 and text heights of 20
		// each give (100 - 10 - 20 - 20) / 2 = 25, so infoUp spans 25 to 45 and infoDown spans 55
		// to 75.
		int textPadding = (getBottom() - getTop() - 10 - infoUpBound.height()-infoDownBound.height())/2;
		
		canvas.drawText(defText, 20, getBottom() - getTop() -30 , textPaint);
		// Subtracting the bound's top, which is negative above the baseline, puts the glyph tops
		// exactly textPadding below the view's top, 10 px past the track end.
		canvas.drawText(infoUp, (float)((getRight() - getLeft())* defProgressPercentSet/10 + 10), textPadding - infoUpBound.top, textPaintInfoUp);
		// Lifting the baseline by the glyph descent puts the glyph bottoms textPadding above the
		// view's bottom.
		canvas.drawText(infoDown,(float)((getRight() - getLeft())*defProgressPercentSet/10 + 10) , (getBottom() - getTop()-infoDownBound.bottom-textPadding), textPaintInfoDown);
	}

    public String getInfoUp() {
		return infoUp;
	}

	/**
	 * Unlike setDefText, this setter does not invalidate, so the new text appears only at the next
	 * redraw.
	 */
	public void setInfoUp(String infoUp) {
		this.infoUp = infoUp;
	}

	public String getInfoDown() {
		return infoDown;
	}

	/**
	 * Also takes effect only at the next redraw.
	 */
	public void setInfoDown(String infoDown) {
		this.infoDown = infoDown;
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public void setProgress(int progress) {
		// Stores into this class's field rather than ProgressBar's and does no clamping; onDraw
		// caps the drawn width instead.
		this.progress = progress;
		invalidate();
	}

	public boolean isShowMark() {
		return showMark;
	}

	/**
	 * Takes effect at the next redraw; no invalidate here.
	 */
	public void setShowMark(boolean showMark) {
		this.showMark = showMark;
	}

	public int getProgressColorId() {
		return progressColorId;
	}

	public void setProgressColorId(int progressColorId) {
		this.progressColorId = progressColorId;
		invalidate();
	}

	public int getMarkResourceId() {
		return markResourceId;
	}

	public void setMarkResourceId(int markResourceId) {
		this.markResourceId = markResourceId;
		invalidate();
	}

	public int getProgressMark() {
		return progressMark;
	}

	public void setProgressMark(int progressMark) {
		this.progressMark = progressMark;
		invalidate();
	}
}
