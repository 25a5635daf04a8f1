/*
 * A RelativeLayout subclass whose size-change, layout and measure overrides each pass straight to
 * the superclass, so it sizes and places children exactly as RelativeLayout does.
 */
package cn.zenrivo.akesokid.constant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout{
	private static int count=0;
	/**
	 * The Context plus AttributeSet constructor is the one Android calls when the view is inflated
	 * from XML.
	 */
	public ResizeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
