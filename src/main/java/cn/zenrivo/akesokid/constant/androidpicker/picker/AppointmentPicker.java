/*
 * Shows two wheel columns side by side, a left list of dates and a right list of times, and
 * reports the chosen pair on submit. The lists are set through setLeftArray and setRightArray, and
 * makeCenterView hands them to the wheels when the view is built, so they must be set before that.
 * Each wheel's listener records its index in selectedDateIndex or selectedTimeIndex. onSubmit
 * turns those indexes back into strings via getDate and getTime and passes all four values to the
 * listener.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;

import java.util.ArrayList;

/**
 * 预约选择器
 *
 */
public class AppointmentPicker extends WheelPicker {
    private OnTimePickListener onTimePickListener;

    private String yearLabel = "年";
    private String monthLabel = "月";
    private String dayLabel = "日";
    private ArrayList<String> leftArray = new ArrayList<>();
    private ArrayList<String> rightArray = new ArrayList<>();
    /**
     * Both indexes start at 0, so submitting without scrolling picks the first entry of each list,
     * which therefore must not be empty.
     */
    private int selectedDateIndex = 0;
    private int selectedTimeIndex = 0;

    /**
     * When false, the right wheel is still built and tracked but hidden with GONE, so
     * selectedTimeIndex stays 0 and getTime still reads rightArray on submit.
     */
    boolean isShowRight = true;

    public AppointmentPicker(Activity activity) {
        super(activity);
    }

    public void setOnTimePickListener(OnTimePickListener onTimePickListener) {
        this.onTimePickListener = onTimePickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // first
        final WheelView leftView = new WheelView(activity.getBaseContext());
        leftView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        leftView.setTextSize(textSize);
        leftView.setTextColor(textColorNormal, textColorFocus);
        leftView.setLineVisible(lineVisible);
        leftView.setLineColor(lineColor);
        leftView.setOffset(offset);
        layout.addView(leftView);


        // second
        final WheelView rightView = new WheelView(activity.getBaseContext());
        rightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rightView.setTextSize(textSize);
        rightView.setTextColor(textColorNormal, textColorFocus);
        rightView.setLineVisible(lineVisible);
        rightView.setLineColor(lineColor);
        rightView.setOffset(offset);
        layout.addView(rightView);

        leftView.setItems(leftArray);
        rightView.setItems(rightArray);

        leftView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedDateIndex = index;
            }
        });

        rightView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedTimeIndex = index;
            }
        });

        if (!isShowRight) {
            rightView.setVisibility(View.GONE);
        }
        return layout;
    }

    /**
     * Raw ArrayList parameter: the list is stored by reference, and its elements are later read as
     * Strings by getDate.
     */
    public void setLeftArray(ArrayList leftArray) {
        this.leftArray = leftArray;
    }

    public void setRightArray(ArrayList rightArray) {
        this.rightArray = rightArray;
    }

    @Override
    protected void onSubmit() {
        super.onSubmit();
        // The listener is cast to OnTimeDetailPickListener, so a registered listener must
        // implement that sub-interface; the base interface declares no methods.
        if (onTimePickListener != null) {
            // Despite their names, year holds the date string and month holds the time string. For
            // example, with selectedDateIndex 2 and selectedTimeIndex 1, the callback gets
            // leftArray[2], rightArray[1], 2 and 1.
            String year = getDate();
            String month = getTime();
            ((OnTimeDetailPickListener) onTimePickListener).onDateTimePicked(year,
                    month, selectedDateIndex, selectedTimeIndex);
        }
    }

    public String getDate() {
        return leftArray.get(selectedDateIndex);
    }

    public String getTime() {
        return rightArray.get(selectedTimeIndex);
    }

    public boolean isShowRight() {
        return isShowRight;
    }

    public void setShowRight(boolean showRight) {
        isShowRight = showRight;
    }

    public interface OnTimePickListener {

    }

    /**
     * 详情回调监听
     */
    public interface OnTimeDetailPickListener extends OnTimePickListener {

        /**
         * Triggers when the picker is submitted
         *
         * @param date
         * @param time
         * @param selectedDateIndex
         * @param selectedTimeIndex
         */
        void onDateTimePicked(String date, String time, int selectedDateIndex, int selectedTimeIndex);
    }

}
