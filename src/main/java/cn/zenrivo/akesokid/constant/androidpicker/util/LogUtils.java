/*
 * Static helpers around android.util.Log, and AddressInitTask sends its parsing failures to error.
 */
package cn.zenrivo.akesokid.constant.androidpicker.util;

import android.util.Log;

import cn.zenrivo.akesokid.constant.androidpicker.AppConfig;

/**
 * 调试日志工具类
 *
 * Writes under AppConfig.DEBUG_TAG, and only while AppConfig.DEBUG_ENABLE is on.
 */
public class LogUtils {

    public static void debug(String message) {
        if (AppConfig.DEBUG_ENABLE) {
            Log.d(AppConfig.DEBUG_TAG, message);
        }
    }

    public static void error(Throwable e) {
        if (AppConfig.DEBUG_ENABLE) {
            // With an empty message, the throwable's stack trace makes up the whole log entry.
            Log.e(AppConfig.DEBUG_TAG, "", e);
        }
    }
}
