/*
 * Compound widget for one eye measurement on a four-band scale. The constructor reads XML
 * attributes into fields, inflates item_eye_mark_percent and looks up its children, then
 * contactAttrs pushes the fields through the public setters. The high or low type, kept in
 * show_type, chooses the mirrored band gradients, labels and value colours, the badge colour and
 * the suggestion box colour. setMovePercent both slides the marker image and recolours the
 * suggestion box by the band the value falls in. The suggestion text itself comes only from
 * setSuggest.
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

public class EyeMarkPercent extends ConstraintLayout {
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
    private TextView tv_suggest;
    private TextView tv_value;
    private TextView tv_unit;
    private String unit_value;
    private String unit;

    /**
     * initUiViews must run before contactAttrs, because every setter writes to a child view looked
     * up there.
     */
    public EyeMarkPercent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initUiViews(context);
        contactAttrs();
    }

    private void initAttrs(AttributeSet attrs) {
        // The indexes are positions in the EyeMarkPercent styleable array and differ from
        // EyeMarkMorePercent's. A missing string attribute yields null.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.EyeMarkPercent);
        show_type = arr.getBoolean(1, true);
        move_percent = arr.getFloat(0, 0);
        // eyemark_light is the fallback header image.
        title_image = arr.getResourceId(3, R.drawable.eyemark_light);
        title = arr.getString(2);
        title_text = arr.getString(4);
        unit = arr.getString(5);
        unit_value = arr.getString(6);
        arr.recycle();
    }

    private void initUiViews(Context context) {
        inflate(context, R.layout.item_eye_mark_percent, this);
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

        tv_value = findViewById(R.id.tv_value);
        tv_unit = findViewById(R.id.tv_unit);
        tv_suggest = findViewById(R.id.tv_suggest);
    }

    private void contactAttrs() {
        // setShowType runs first, so the scale colours are in place before the marker and the
        // suggestion colour, which use the same type, are set.
        setShowType(show_type);
        setMovePercent(move_percent);
        setTitleImage(title_image);
        setTitle(title);
        setText(title_text, show_type);
        // unit goes to tv_unit and unit_value to tv_value, the number shown in the type's colour.
        setUnit(unit);
        setUnitValue(unit_value);
    }


    public void setUnit(String text) {
        tv_unit.setText(text);

    }

    public void setUnitValue(String text) {
        tv_value.setText(text);

    }

    public void setText(String text) {
        tv_high_text.setText(text);
    }

    /**
     * true gives the red badge and false the green one, like the high and low types. The flag is
     * passed in rather than read from the field.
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
     * This is the only place the suggestion text is set. Its background colour is set by
     * setMovePercent.
     */
    public void setSuggest(String sugList) {
        tv_suggest.setText(sugList);
    }

    /**
     * Maps the range 0 to 1.333 onto the screen width minus 60 dp. For example, at width 1080 px
     * and density 3, maxLength is 900 and v = 900 / 1.333 ≈ 675.2. Then 0.8 gives x = 540, falls
     * in the third band and, for the high type, turns the suggestion box yellow. Anything over
     * 1.333 stops the marker at about 900 px but still counts as the fourth band.
     */
    public void setMovePercent(float movePercent) {
        //最大尺寸 1.333
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int maxLength = widthPixels - dip2px(getContext(), 60);
        double v = maxLength / 1.333;
        int x = (int) (movePercent > 1.333 ? v * 1.333 : v * movePercent);
        ViewPlace.setLayoutX(iv_percent_report, x);

        // Four bands of 0.333 each across the range, with inclusive upper bounds, so exactly 1
        // falls in the third band. The high type goes blue, green, yellow, red, and the low type
        // reverses that. This reads the field, which setShowType keeps up to date.
        if (show_type) {
            if (movePercent <= 0.333) {
                tv_suggest.setBackgroundResource(R.drawable.shape_blue_five);
            } else if (movePercent <= 0.666) {
                tv_suggest.setBackgroundResource(R.drawable.shape_green_five);
            } else if (movePercent <= 1) {
                tv_suggest.setBackgroundResource(R.drawable.shape_yellow_five);
            } else {
                tv_suggest.setBackgroundResource(R.drawable.shape_red_five);
            }
        }else{
            // The low type mirrors the colours, so a small value shows red and one above 1 shows
            // blue.
            if (movePercent <= 0.333) {
                tv_suggest.setBackgroundResource(R.drawable.shape_red_five);
            } else if (movePercent <= 0.666) {
                tv_suggest.setBackgroundResource(R.drawable.shape_yellow_five);
            } else if (movePercent <= 1) {
                tv_suggest.setBackgroundResource(R.drawable.shape_green_five);
            } else {
                tv_suggest.setBackgroundResource(R.drawable.shape_blue_five);
            }

        }

    }

    /**
     * Rounds dp to pixels by adding 0.5 before truncating. For example, 60 dp at density 2.75
     * gives 165.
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
        // Only recolours the value, unit, gradients and range labels. The type is also stored in
        // the show_type field, so later setMovePercent calls colour by it.
        this.show_type = show_type;
        // The high branch uses the blue-to-green, green-to-yellow and yellow-to-red gradients with
        // red value text. The low branch mirrors them with green value text and the
        // bad-to-excellent labels.
        if (show_type) {
            tv_value.setTextColor(getResources().getColor(R.color.light_red));
            tv_unit.setTextColor(getResources().getColor(R.color.light_red));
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
            tv_value.setTextColor(getResources().getColor(R.color.green_report));
            tv_unit.setTextColor(getResources().getColor(R.color.green_report));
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
     * Adds nothing; setup is done in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


}
