package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;

import cn.zenrivo.akesokid.R;

/**
 * 性别选择器
 *
 * Offers the app's male and female texts, plus 保密 unless onlyMaleAndFemale is called.
 */
public class SexPicker extends OptionPicker {

    public SexPicker(Activity activity) {
        super(activity, new String[]{activity.getString(R.string.male), activity.getString(R.string.female),
                activity.getString(R.string.picker_sex_secret)});
    }

    public void onlyMaleAndFemale() {
        options.remove(activity.getString(R.string.picker_sex_secret));
    }
}
