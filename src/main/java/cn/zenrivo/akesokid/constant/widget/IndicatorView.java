/*
 * A ConstraintLayout that inflates the item_indicator_view layout into itself, keeps the
 * im_clock_show image from it, and holds a float percentage. The percentage comes from index 0 of
 * the IndicatorView styleable when XML attributes are given, or from setPercent.
 */
package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.zenrivo.akesokid.R;

/**
 * 图片旁边指示器View
 */

public class IndicatorView extends ConstraintLayout {

    private ImageView im_clock_show;
    private float percentNum;

    public IndicatorView(Context context) {
        super(context);
        initView(context);
    }


    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
        initView(context);
    }


    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs);
        initView(context);
    }

    /**
     * Reads index 0 of the IndicatorView styleable as percentNum, defaulting to 0 when the
     * attribute is absent. The TypedArray is recycled as soon as the value is read. This method
     * also inflates the item layout before the attribute read.
     */
    private void initTypedArray(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_indicator_view, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        percentNum = array.getFloat(0, 0);
        array.recycle();
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this view directly, so the
     * findViewById lookup must come after the inflate to find im_clock_show.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_indicator_view, this, true);
        im_clock_show = findViewById(R.id.im_clock_show);
    }


    /**
     * Only stores the value; it neither invalidates the view nor touches im_clock_show.
     */
    public void setPercent(float percentNum) {
        this.percentNum = percentNum;
    }
}
