package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that passes its width spec for width, and a height spec of the same mode with two
 * thirds of that size, to the default measuring.
 */
public class RectangularImageView extends ImageView {


    public RectangularImageView(Context context) {
        this(context, null);
    }

    public RectangularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int rectWidthSpec = Math.min(widthMeasureSpec, widthMeasureSpec);
        super.onMeasure(rectWidthSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(rectWidthSpec) * 2 / 3, MeasureSpec.getMode(rectWidthSpec)));
    }
}
