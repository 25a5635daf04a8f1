package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;

/**
 * 数字选择器
 *
 * Whole numbers from setRange as options. The listener gets the number as text, without the
 * label.
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[]{});
    }

    /**
     * Both ends are included: setRange(60, 200) offers 60 to 200.
     */
    public void setRange(int startNumber, int endNumber) {
        options.clear();
        for (int i = startNumber; i <= endNumber; i++) {
            options.add(String.valueOf(i));
        }
    }

    public void setSelectedItem(int number) {
        setSelectedItem(String.valueOf(number));
    }
}
