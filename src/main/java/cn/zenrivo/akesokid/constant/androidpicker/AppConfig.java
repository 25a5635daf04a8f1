package cn.zenrivo.akesokid.constant.androidpicker;

/**
 * 配置
 *
 */
@SuppressWarnings("JavaDoc")
public class AppConfig {
    /**
     * 全局调试开关
     */
    public static final boolean DEBUG_ENABLE = false;

    /**
     * 调试标签
     */
    public static final String DEBUG_TAG = "pickerdev";
}
