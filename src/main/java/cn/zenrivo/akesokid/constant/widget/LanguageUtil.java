/*
 * Reports whether the default locale's language name, as shown in that same locale, is exactly
 * "English".
 */
package cn.zenrivo.akesokid.constant.widget;

import java.util.Locale;

/**
 * 判断英文版本
 *
 */

public class LanguageUtil {
    public static boolean checkLanguage() {
        if ((Locale.getDefault().getDisplayLanguage()).equals("English")) {
            return true;
        } else {
            return false;
        }

    }
}
