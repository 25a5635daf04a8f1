/*
 * Shows one wheel of string options with an optional text label beside it, and reports the
 * selected option and its index on submit. The constructor copies the given array into options.
 * setSelectedIndex or setSelectedItem chooses the initial entry before makeCenterView builds the
 * wheel. The wheel's listener then keeps selectedOption and selectId current until onSubmit hands
 * them to OnCalculatePickListener.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选项选择器
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CalculatePicker extends WheelPicker {
    protected ArrayList<String> options = new ArrayList<>();
    private String selectedOption = "";
    private String label = "";
    private int selectId = 0;
    private OnCalculatePickListener onCalculatePickListener;

    public CalculatePicker(Activity activity, String[] options) {
        super(activity);
        this.options.addAll(Arrays.asList(options));
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 设置下标
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Scans for a position equal to index, so an out-of-range value matches nothing and leaves
        // the selection unchanged; for example, 5 with three options, or -1.
        for (int i = 0; i < options.size(); i++) {
            if (index == i) {
                String item = options.get(index);
                this.selectedOption = item;
                this.selectId = i;
                break;
            }
        }
    }

    // Sets only the text; selectId keeps its earlier value until the wheel reports a selection.
    public void setSelectedItem(String option) {
        this.selectedOption = option;
    }

    public void setOnCalculatePickListener(OnCalculatePickListener onCalculatePickListener) {
        this.onCalculatePickListener = onCalculatePickListener;
    }

    @Override
    protected View makeCenterView() {
        // Building requires at least one option; an empty list fails here rather than producing an
        // empty wheel.
        if (options.size() == 0) {
            throw new IllegalArgumentException("please initial options at first, can't be empty");
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // first
        WheelView wheelView = new WheelView(activity);
        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        wheelView.setLineVisible(lineVisible);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        layout.addView(wheelView);

        // label
        TextView secondLabel = new TextView(activity);
        secondLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        secondLabel.setTextColor(textColorFocus);
        secondLabel.setTextSize(textSize);
        layout.addView(secondLabel);

        // The label TextView is always added, but it is given text only when label is non-empty.
        if (!TextUtils.isEmpty(label)) {
            secondLabel.setText(label);
        }

        // initiate options
        if (TextUtils.isEmpty(selectedOption)) {
            wheelView.setItems(options);
        } else {
            wheelView.setItems(options, selectedOption);
        }

        // set listener
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedOption = item;
                selectId = index;
            }
        });
        return layout;
    }

    @Override
    public void onSubmit() {
        // Sends the last values recorded by setSelectedIndex, setSelectedItem or the wheel
        // listener; with no listener set, nothing is reported.
        if (onCalculatePickListener != null) {
            onCalculatePickListener.onCalculatePickListener(selectedOption, selectId);
        }
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public interface OnCalculatePickListener {
        void onCalculatePickListener(String option, int id);
    }

}
