/*
 * Offers the twelve zodiac sign names as fixed options to OptionPicker and sets the suffix label
 * 座.
 */
package cn.zenrivo.akesokid.constant.androidpicker.picker;

import android.app.Activity;

/**
 * 星座选择器
 *
 */
@SuppressWarnings({"unused"})
public class ConstellationPicker extends OptionPicker {
    public ConstellationPicker(Activity activity) {
        super(activity, new String[]{"水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹",
                "狮子", "处女", "天秤", "天蝎", "射手", "摩羯"});
        setLabel("座");
    }
}
