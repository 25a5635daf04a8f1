/*
 * Reads a whole stream into memory and decodes it as UTF-8, closing the stream even when a read
 * fails.
 */
package cn.zenrivo.akesokid.constant.androidpicker.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据类型转换工具类
 *
 */
public class ConvertUtils {

    /**
     * 读取输入流为UTF-8文本，读完后关闭流
     *
     * @param is 输入流
     * @return 文本
     */
    public static String toString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            is.close();
        }
        // Decoding once, at the end, keeps intact a multi-byte character that spans two 4096-byte
        // reads.
        return out.toString("UTF-8");
    }
}
