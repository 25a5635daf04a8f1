/*
 * An ImageView measured with its width constraint applied to both dimensions, so its size follows
 * the width it is given.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width measure spec is passed as both width and height, so the height gets the same
        // limit as the width and the height constraint is ignored.
        int length = Math.min(widthMeasureSpec, widthMeasureSpec);
        super.onMeasure(length, length);
    }
}
