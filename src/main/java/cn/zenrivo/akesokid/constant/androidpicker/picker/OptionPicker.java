/*
 * The given options are copied into a list that subclasses may edit before show. makeCenterView
 * puts them on one wheel with the preselected option showing. The wheel listener keeps
 * selectedOption equal to the settled item, which onSubmit hands to the listener.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单项选择器
 *
 * One wheel of options with an optional label after it.
 */
public class OptionPicker extends WheelPicker {
    /**
     * Protected so that subclasses can refill or trim the list. It is read only when the view is
     * built.
     */
    protected ArrayList<String> options = new ArrayList<>();
    private String selectedOption = "";
    private String label = "";
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        // The list from Arrays.asList is copied by addAll in the other constructor, so later
        // changes to the array do not reach the picker.
        this(activity, Arrays.asList(options));
    }

    public OptionPicker(Activity activity, List<String> options) {
        super(activity);
        this.options.addAll(options);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * An option not in the list leaves the wheel on its first item.
     */
    public void setSelectedItem(String option) {
        this.selectedOption = option;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    @Override
    protected View makeCenterView() {
        // At least one option is required before show.
        if (options.size() == 0) {
            throw new IllegalArgumentException("please initial options at first, can't be empty");
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        WheelView wheelView = makeWheelView();
        layout.addView(wheelView);

        // An empty label adds no view, so the wheel is centred alone.
        if (!TextUtils.isEmpty(label)) {
            layout.addView(makeLabelView(label));
        }

        wheelView.setItems(options, selectedOption);
        // What the wheel shows is what a submit without scrolling reports.
        selectedOption = wheelView.getSelectedItem();
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedOption = item;
            }
        });
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(selectedOption);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }
}
