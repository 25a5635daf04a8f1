/*
 * Three wheels with no link between them. setRangeArray supplies one list per wheel, and
 * makeCenterView builds the wheels in order with a ":" label before the third. Each wheel's
 * listener stores its settled text in first, second or third, and onSubmit passes those three
 * texts on in the same order.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

import java.util.ArrayList;

/**
 * 预约时间选择器
 *
 * Three independent wheels filled from setRangeArray: day, hour and minute. The listener gets the
 * three shown texts.
 */
public class SelectDayPicker extends WheelPicker {
    /**
     * Stored by reference. WheelView.setItems copies the lists into the wheels, so changes made
     * after show do not reach the wheels.
     */
    private ArrayList<String> firstArray = new ArrayList<>();
    private ArrayList<String> secondArray = new ArrayList<>();
    private ArrayList<String> thirdArray = new ArrayList<>();
    /**
     * Set to each wheel's first item when the view is built, so a submit without scrolling reports
     * the first items.
     */
    private String first = "";
    private String second = "";
    private String third = "";
    private OnSelectDayPickerListener onSelectDayPickListener;

    public SelectDayPicker(Activity activity) {
        super(activity);
    }

    /**
     * Each list must hold at least one item.
     */
    public void setRangeArray(ArrayList<String> firstArray, ArrayList<String> secondArray, ArrayList<String> thirdArray) {
        this.firstArray = firstArray;
        this.secondArray = secondArray;
        this.thirdArray = thirdArray;
    }

    public void setOnSelectDayPickListener(OnSelectDayPickerListener onSelectDayPickListener) {
        this.onSelectDayPickListener = onSelectDayPickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        WheelView firstView = makeWheel(layout, firstArray);
        first = firstView.getSelectedItem();
        WheelView secondView = makeWheel(layout, secondArray);
        second = secondView.getSelectedItem();

        // This label sits between the second and third wheels; the first two wheels are placed
        // next to each other with no label.
        layout.addView(makeLabelView(":"));

        WheelView thirdView = makeWheel(layout, thirdArray);
        third = thirdView.getSelectedItem();

        firstView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                first = item;
            }
        });
        secondView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                second = item;
            }
        });
        thirdView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                third = item;
            }
        });
        return layout;
    }

    private WheelView makeWheel(LinearLayout layout, ArrayList<String> items) {
        WheelView wheelView = makeWheelView();
        // setItems selects the first item and calls no listener.
        wheelView.setItems(items);
        layout.addView(wheelView);
        return wheelView;
    }

    @Override
    protected void onSubmit() {
        if (onSelectDayPickListener != null) {
            // The arguments go first, second, third, matching the order of the parameters of
            // onDatePicked.
            onSelectDayPickListener.onDatePicked(first, second, third);
        }
    }

    public interface OnSelectDayPickerListener {
        void onDatePicked(String month, String day, String hour);
    }
}
