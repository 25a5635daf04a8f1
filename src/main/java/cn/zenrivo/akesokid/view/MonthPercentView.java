/*
 * Compound widget that shows a monthly result as a coloured bar whose width follows a 0 to 100
 * percentage, with a title, a bracketed value and a percent badge. The constructor reads XML
 * attributes, inflates item_month_percent, then pushes the attributes through the setters. The
 * month_show_type flag chooses the badge wording and colour and mirrors the bar's colour bands. It
 * is read at the moment setPercentText or setMovePercent runs.
 */
package cn.zenrivo.akesokid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.tool.ViewPlace;

public class MonthPercentView extends ConstraintLayout {

    private View v_percent;
    private ImageView iv_high_img;
    private TextView tv_title_month;
    private TextView tv_value_month;
    private TextView tv_high_text;

    private boolean month_show_type = true;
    private float month_move_percent = 0;
    private int month_title_image;
    private String month_title_text;
    private String month_value_text;
    private String month_percent_text;

    public boolean isMonth_show_type() {
        return month_show_type;
    }

    /**
     * Only stores the flag. Call setPercentText and setMovePercent again afterwards to redraw the
     * badge and bar in the new type.
     */
    public void setMonth_show_type(boolean month_show_type) {
        this.month_show_type = month_show_type;
    }

    public MonthPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initUiViews(context);
        contactAttrs();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.MonthPercentView);
        // The indexes are positions in the MonthPercentView styleable. month_show_type is read
        // here, before contactAttrs, because setPercentText and setMovePercent consult it.
        month_title_image = arr.getResourceId(3, R.drawable.eyemark_light);
        month_title_text = arr.getString(4);
        month_value_text = arr.getString(5);
        month_percent_text = arr.getString(1);
        month_show_type = arr.getBoolean(2, true);
        month_move_percent = arr.getFloat(0, 0);
        arr.recycle();
    }

    private void initUiViews(Context context) {
        inflate(context, R.layout.item_month_percent, this);
        iv_high_img = findViewById(R.id.iv_high_img);
        tv_title_month = findViewById(R.id.tv_title_month);
        tv_value_month = findViewById(R.id.tv_value_month);
        tv_high_text = findViewById(R.id.tv_high_text);
        v_percent = findViewById(R.id.v_percent);
    }

    private void contactAttrs() {
        setTitleText(month_title_text);
        setValueText(month_value_text);
        setPercentText(month_percent_text);
        setTitleImage(month_title_image);
        setMovePercent(month_move_percent);
    }

    public void setTitleText(String text) {
        tv_title_month.setText(text);

    }

    public void setValueText(String text) {
        // Wraps the text in brackets. A null argument shows as (null) through string
        // concatenation.
        tv_value_month.setText("(" + text + ")");

    }

    public void setPercentText(String text) {

        // true gives the finish wording on a green badge, and false gives the danger_add_percent
        // wording on a red badge. A percent sign follows the text, so 80 becomes the prefix plus
        // 80%.
        if (month_show_type) {
            tv_high_text.setText(getContext().getString(R.string.finish) + text + "%");
            tv_high_text.setBackgroundResource(R.drawable.shape_report_green);
        } else {
            tv_high_text.setText(getContext().getString(R.string.danger_add_percent) + text + "%");
            tv_high_text.setBackgroundResource(R.drawable.shape_report_red);
        }

    }

    public void setTitleImage(int imageSrc) {
        iv_high_img.setImageResource(imageSrc);

    }

    /**
     * The bar width is the screen width minus 20 dp, divided by 100 with integer division, times
     * the value capped at 100. For example, at 1080 px and density 3, maxLength is 1020 and 1020 /
     * 100 = 10. Then 45.5 gives 455 px and, for the true type, the orange band.
     */
    public void setMovePercent(float movePercent) {
        //最大 100
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int maxLength = widthPixels - dip2px(getContext(), 20);
        int x = (int) (maxLength / 100 * (movePercent > 100 ? 100 : movePercent));
        ViewPlace.setLayoutWidth(v_percent, x);
        // The bands have inclusive upper bounds at 33, 66 and 100. Only values above 100 reach the
        // fourth colour, although the width stays capped.
        if (month_show_type) {
            if (movePercent <= 33) {
                v_percent.setBackgroundResource(R.drawable.shape_month_red_month);
            } else if (movePercent <= 66) {
                v_percent.setBackgroundResource(R.drawable.shape_month_orange_month);
            } else if (movePercent <= 100) {
                v_percent.setBackgroundResource(R.drawable.shape_month_green_month);
            } else {
                v_percent.setBackgroundResource(R.drawable.shape_month_blue_month);
            }
        } else {
            if (movePercent <= 33) {
                v_percent.setBackgroundResource(R.drawable.shape_month_blue_month);
            } else if (movePercent <= 66) {
                v_percent.setBackgroundResource(R.drawable.shape_month_green_month);
            } else if (movePercent <= 100) {
                v_percent.setBackgroundResource(R.drawable.shape_month_orange_month);
            } else {
                v_percent.setBackgroundResource(R.drawable.shape_month_red_month);
            }
        }

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


}
