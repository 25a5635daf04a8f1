package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

/**
 * 滚轮选择器
 *
 * A popup at the bottom of the screen with 取消 and 确定 above the wheels that the subclass builds
 * in makeCenterView. 确定 calls onSubmit and closes it.
 */
public abstract class WheelPicker {
    protected Activity activity;
    protected int textSize = WheelView.TEXT_SIZE;
    protected int textColorNormal = WheelView.TEXT_COLOR_NORMAL;
    protected int textColorFocus = WheelView.TEXT_COLOR_FOCUS;
    protected int lineColor = WheelView.LINE_COLOR;
    protected boolean lineVisible = true;
    protected int offset = WheelView.OFF_SET_DEFAULT;
    private Dialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        textColorNormal = activity.getResources().getColor(R.color.picker_text_normal);
        textColorFocus = activity.getResources().getColor(R.color.picker_text_focus);
        lineColor = activity.getResources().getColor(R.color.picker_line);
    }

    /**
     * Number of items shown above and below the selected one. Read when the view is built.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    protected abstract View makeCenterView();

    /**
     * A wheel set up with this picker's text, line and offset settings, for a horizontal
     * LinearLayout.
     */
    protected WheelView makeWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        wheelView.setLineVisible(lineVisible);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        return wheelView;
    }

    /**
     * A label in the focus colour, e.g. 年 after a year wheel.
     */
    protected TextView makeLabelView(String label) {
        TextView labelView = new TextView(activity);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        labelView.setTextColor(textColorFocus);
        labelView.setTextSize(textSize);
        labelView.setText(label);
        return labelView;
    }

    protected void onSubmit() {
    }

    /**
     * Builds the wheels afresh on each call, so setters called before show take effect.
     */
    public void show() {
        dialog = new Dialog(activity, R.style.PickerDialog);
        dialog.setContentView(R.layout.picker_wheel);
        FrameLayout center = (FrameLayout) dialog.findViewById(R.id.fl_picker_center);
        center.addView(makeCenterView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.findViewById(R.id.tv_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
