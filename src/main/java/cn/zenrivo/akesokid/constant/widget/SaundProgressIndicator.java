/*
 * A TextView subclass that adds no behaviour of its own; all three constructors delegate to
 * TextView.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("NewApi")
public class SaundProgressIndicator extends TextView {

	public SaundProgressIndicator(Context context) {
		this(context, null);
	}

	public SaundProgressIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SaundProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
