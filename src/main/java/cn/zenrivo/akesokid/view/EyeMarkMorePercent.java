/*
 * Compound widget that shows one eye measurement on a four-band scale. The constructor reads XML
 * attributes into fields, inflates item_eye_more_mark_percent and looks up its children. It then
 * pushes each field into those views through the public setters. The boolean type chooses between
 * two mirrored schemes of band gradients, band labels and value colours, and also chooses the red
 * or green badge behind the description text. A float slides the marker image along the scale
 * relative to the screen width.
 */
package cn.zenrivo.akesokid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.tool.ViewPlace;

public class EyeMarkMorePercent extends ConstraintLayout {
    private TextView tv_eye_zero_type;
    private TextView tv_eye_first_type;
    private TextView tv_eye_second_type;
    private TextView tv_eye_third_type;
    private View view_green;
    private View view_orange;
    private View view_red;

    private boolean show_type = true;
    private float move_percent = 0;
    private ImageView iv_percent_report;
    private RelativeLayout rl_report_move_road;
    private ImageView iv_high_img;
    private TextView tv_high_title;
    private TextView tv_high_text;
    private int title_image;
    private String title = "";
    private String title_text = "";
    private TextView tv_mark_suggest;
    private TextView tv_mark_suggest_value;
    private TextView tv_mark_show_value;
    private TextView tv_mark_unit;


    private String suggest_text = "";
    private String value_text = "";
    private String unit_text = "";
    private String suggest_value_text = "";

    /**
     * The order matters: the setters called by contactAttrs write to child views that exist only
     * after initUiViews has run.
     */
    public EyeMarkMorePercent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initUiViews(context);
        contactAttrs();
    }

    private void initAttrs(AttributeSet attrs) {
        // The indexes are positions in the EyeMarkMorePercent styleable array. getString returns
        // null for an attribute that is not set, and that null replaces the empty-string defaults.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.EyeMarkMorePercent);
        show_type = arr.getBoolean(1, true);
        move_percent = arr.getFloat(0, 0);
        // Falls back to the eyemark_light drawable when no image resource is given.
        title_image = arr.getResourceId(5, R.drawable.eyemark_light);
        title = arr.getString(4);
        title_text = arr.getString(6);
        suggest_text = arr.getString(2);
        suggest_value_text = arr.getString(3);
        value_text = arr.getString(8);
        unit_text = arr.getString(7);
        arr.recycle();
    }

    private void initUiViews(Context context) {
        inflate(context, R.layout.item_eye_more_mark_percent, this);
        view_green = findViewById(R.id.view_green);
        view_orange = findViewById(R.id.view_orange);
        view_red = findViewById(R.id.view_red);
        tv_eye_zero_type = findViewById(R.id.tv_eye_zero_type);
        tv_eye_first_type = findViewById(R.id.tv_eye_first_type);
        tv_eye_second_type = findViewById(R.id.tv_eye_second_type);
        tv_eye_third_type = findViewById(R.id.tv_eye_third_type);

        iv_percent_report = findViewById(R.id.iv_percent_report);
        rl_report_move_road = findViewById(R.id.rl_report_move_road);
        iv_high_img = findViewById(R.id.iv_high_img);
        tv_high_title = findViewById(R.id.tv_high_title);
        tv_high_text = findViewById(R.id.tv_high_text);

        tv_mark_suggest = findViewById(R.id.tv_mark_suggest);
        tv_mark_suggest_value = findViewById(R.id.tv_mark_suggest_value);
        tv_mark_show_value = findViewById(R.id.tv_mark_show_value);
        tv_mark_unit = findViewById(R.id.tv_mark_unit);
    }

    private void contactAttrs() {
        setShowType(show_type);
        setMovePercent(move_percent);
        setTitleImage(title_image);
        setTitle(title);
        setText(title_text, show_type);
        setSuggstText(suggest_text);
        setSuggstValueText(suggest_value_text);

        setValueText(value_text);
        setUnit_text(unit_text);

    }


    public void setSuggstText(String text) {
        tv_mark_suggest.setText(text);
    }


    public void setSuggstValueText(String text) {
        tv_mark_suggest_value.setText(text);
    }

    public void setValueText(String text) {
        tv_mark_show_value.setText(text);
    }

    public void setUnit_text(String unit_text) {
        tv_mark_unit.setText(unit_text);
    }

    /**
     * Changes only the text. The badge background stays as setText(String, boolean) last set it.
     */
    public void setText(String text) {
        tv_high_text.setText(text);

    }

    /**
     * true gives the red badge and false the green one, matching the high and low types of
     * setShowType.
     */
    public void setText(String text, boolean show_type) {
        tv_high_text.setText(text);
        if (show_type) {
            tv_high_text.setBackgroundResource(R.drawable.shape_report_red);
        } else {
            tv_high_text.setBackgroundResource(R.drawable.shape_report_green);
        }
    }

    public void setTitle(String text) {
        tv_high_title.setText(text);

    }

    public void setTitleImage(int imageSrc) {
        iv_high_img.setImageResource(imageSrc);

    }


    /**
     * Maps the range 0 to 1.333 onto the screen width minus 50 dp, using the display width rather
     * than this view's width. For example, at width 1080 px and density 3, maxLength is 1080 - 150
     * = 930 and v = 930 / 1.333 ≈ 697.7. Then 0.5 gives x = 348, and anything above 1.333 gives
     * about 930. Values below zero are not clamped and give a negative x.
     */
    public void setMovePercent(float movePercent) {
        //最大尺寸 1.333
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int maxLength = widthPixels - dip2px(getContext(), 50);
        double v = maxLength / 1.333;
        int x = (int) (movePercent > 1.333 ? v * 1.333 : v * movePercent);
        ViewPlace.setLayoutX(iv_percent_report, x);

    }

    /**
     * Converts dp to pixels, adding 0.5 so the cast rounds positive values to the nearest pixel.
     * For example, 50 dp at density 2.75 is 137.5 + 0.5, which gives 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     *
     * @param show_type true 表示偏高类型 false 表示偏低类型
     */
    public void setShowType(boolean show_type) {
        // The high branch uses the blue-to-green, green-to-yellow and yellow-to-red gradients with
        // red value text. The low branch mirrors the gradients and labels and uses green value
        // text. The argument is applied to the views only, while the show_type field keeps the
        // value read from XML.
        if (show_type) {
            tv_mark_show_value.setTextColor(getResources().getColor(R.color.light_red));
            tv_mark_unit.setTextColor(getResources().getColor(R.color.light_red));
            view_green.setBackgroundResource(R.drawable.shape_blue_to_green);
            tv_eye_zero_type.setText(R.string.low_danger);
            tv_eye_zero_type.setTextColor(getResources().getColor(R.color.main_bar_blue));
            tv_eye_first_type.setText(R.string.center_danger);
            tv_eye_first_type.setTextColor(getResources().getColor(R.color.green_report));
            view_orange.setBackgroundResource(R.drawable.shape_green_to_yellow);
            tv_eye_second_type.setText(R.string.normal_danger);
            tv_eye_second_type.setTextColor(getResources().getColor(R.color.health_index_orange));
            view_red.setBackgroundResource(R.drawable.shape_yellow_to_red);
            tv_eye_third_type.setText(R.string.high_danger);
            tv_eye_third_type.setTextColor(getResources().getColor(R.color.light_red));

        } else {
            tv_mark_show_value.setTextColor(getResources().getColor(R.color.green_report));
            tv_mark_unit.setTextColor(getResources().getColor(R.color.green_report));
            view_green.setBackgroundResource(R.drawable.shape_red_to_yellow);
            tv_eye_zero_type.setText(R.string.bad_type);
            tv_eye_zero_type.setTextColor(getResources().getColor(R.color.light_red));
            tv_eye_first_type.setText(R.string.center);
            tv_eye_first_type.setTextColor(getResources().getColor(R.color.health_index_orange));
            view_orange.setBackgroundResource(R.drawable.shape_yellow_to_green);
            tv_eye_second_type.setText(R.string.good_type);
            tv_eye_second_type.setTextColor(getResources().getColor(R.color.green_report));
            view_red.setBackgroundResource(R.drawable.shape_green_to_blue);
            tv_eye_third_type.setText(R.string.excellent);
            tv_eye_third_type.setTextColor(getResources().getColor(R.color.main_bar_blue));
        }
    }


    /**
     * Adds nothing; all setup happens in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


}
