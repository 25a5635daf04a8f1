/*
 * Reads a file from the app's asset folder into a String through ConvertUtils, logging the file
 * name first and any failure after.
 */
package cn.zenrivo.akesokid.constant.androidpicker;

import android.content.Context;

import java.io.InputStream;

import cn.zenrivo.akesokid.constant.androidpicker.util.ConvertUtils;
import cn.zenrivo.akesokid.constant.androidpicker.util.LogUtils;

/**
 * 资产工具类
 *
 */
@SuppressWarnings({"unused", "JavaDoc"})
public class AssetsUtils {
    /**
     * 读取资产文本
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 文本
     */
    public static String readText(Context context, String fileName) {
        LogUtils.debug("read assets file as text: " + fileName);
        // Starts empty so that a missing asset or a failed read returns an empty string rather
        // than null; the error is only logged.
        String text = "";
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(fileName);
            text = ConvertUtils.toString(inputStream);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return text;
    }
}
