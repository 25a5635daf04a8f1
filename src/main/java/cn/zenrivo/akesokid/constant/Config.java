package cn.zenrivo.akesokid.constant;

import android.os.Environment;

/**
 * Holds shared constants. RELEASE is a compile-time constant, so code guarded by it is fixed at
 * build time.
 */
public class Config {
/*
 *
 * if release
 */
    public static final boolean RELEASE = true;

    /**
     * 配置文件存放地点
     */
    public static class File {
        /**
         * Resolved once, when File is first loaded, from the external storage root.
         */
        public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
        public static final String TEMP_PATH = APP_ROOT_PATH + "/temp/";
    }

    /**
     * Event Bus消息
     */
    public class Event {

        /**** Message of synchronise ****/
        public static final int EVENT_SYNCHRONIZATION = 0x15a;
        public static final int EVENT_MAIN_SYNCHRONIZATION = 0x15b;
        /**** Message of synchronise success ****/
        public static final int EVENT_SYNCHRONIZATION_SUCCESS = 0x15c;
        /**
         * Start the light activity
         */
        public static final int EVENT_MAIN_LIGHT_SWITCH = 0x159;
        /**
         * we got battery in main
         */
        public static final int EVENT_MAIN_PUT_BATTERY = 0x157;
        /**
         * main event start the battery information
         */
        public static final int EVENT_MAIN_GET_BATTERY = 0x156;
        /**
         * put the angles information to cunMain
         */
        public static final int EVENT_MAIN_PUT_ANGLES = 0x154;
        /**
         * re-connect the bluetooth device
         */
        public static final int EVENT_RECONNECT = 0x155;
        /**
         * put the humidity temperature to main
         */
        public static final int EVENT_MAIN_GET_HUM_LIGNT = 0x14D;
        /**
         * put the light to cunMain
         */
        public static final int EVENT_MAIN_PUT_LIGHT = 0x14e;
        /**
         * put the humidity to cunMain
         */
        public static final int EVENT_MAIN_PUT_HUM = 0x14f;
        /**
         * re-bond the device
         */
        public static final int EVENT_REBOND = 0x151;
        /**
         * change the child name
         */
        public static final int EVENT_CHANGE_CHILD_NAME = 0x150;
        /**
         * bluetooth had been connected
         */
        public static final int EVENT_BLE_CONNECTED = 0x152;
        /**
         * bluetooth had been disconnected
         */
        public static final int EVENT_BLE_DISCONNECTED = 0x153;
        /**
         * get sensor information from bluetooth device
         */
        public static final int EVENT_MAIN_GET_LIGNT = 0x14C;
        /**
         * Main event of search
         */
        public static final int EVENT_MAIN = 0x14A;
        /**
         * main to information
         */
        public static final int EVENT_MAIN_HEALTH_EVALUATE = 0x14b;
        /**
         * step count switch to main
         */
        public static final int EVENT_MAIN_STEP_SWITCH = 0x158;


        /**
         * Event codes run from 0x14A to 0x178, with 0x162, 0x164 and 0x165 unused. A new code must
         * not repeat any value listed here.
         */
        public static final int BOTTOM_INVISIBLE = 0x167;
        /**
         * Pairs with BOTTOM_INVISIBLE, so the two values must stay distinct.
         */
        public static final int BOTTOM_VISIBLE = 0x168;


        public static final int EVENT_SEARCH_ARTICLE = 0x169;
        public static final int EVENT_MY_LOVE = 0x16a;
        public static final int CLEAN_BLUE_DEVICE = 0x16c;
        public static final int EYE_HEALTH_MARK = 0x16d;
        public static final int EVENT_V2_SYNCHRONIZATION = 0x16b;
        public static final int REFRESH_SOURCE = 0x16e;
        public static final int EVENT_MONTH_REPORT = 0x16F;
        public static final int EVENT_DEVICE_VERSION = 0x170;
        public static final int EVENT_LOCATION_OPPOINTMENT_TRUE = 0x171;
        public static final int EVENT_LOCATION_OPPOINTMENT_FALSE = 0x172;
        public static final int EVENT_GO_MY_LIST = 0x173;
        public static final int EVENT_GO_DOCTOR_CHANGE = 0x174;
        public static final int EVENT_RED_APPOINT_NUMBER_CHAGE = 0x175;
        /**
         * 0X is the same prefix as 0x, and the value follows 0x175.
         */
        public static final int EVENT_CHILD_INFORMATION = 0X176;
        public static final int EVENT_BLE_DEVICE = 0x177;
        public static final int EVENT_CHAT_DEVICE = 0x178;

        /**
         * This block is numerically lower than the one above, so declaration order is not numeric
         * order.
         */
        public static final int EVENT_WEEK_REPORT = 0x166; // 周报-主动请求
        public static final int EVENT_TROPHY = 0x163; // 奖杯
        public static final int EVENT_ADD_FILE = 0x161;
        public static final int EVENT_BACK_TO_INDEX = 0x160;
        public static final int EVENT_CLICK_STATE = 0x15f;
        public static final int EVENT_QUIT_CURRENT = 0X15e;
        public static final int EVENT_DISBOND = 0x15d;

    }

    /**
     * 登录状态
     */
    public class Type {

        /**
         * 未登录
         */
        public static final byte LOGOUT = 0;

        /**
         * 登录
         */
        public static final byte LOGIN = 1;

    }

    /**
     * Holds preference key names only. Its name matches Android's SharedPreferences type, so code
     * using both must qualify one.
     */
    public class SharedPreferences {
        /**
         * 是否同步设备历史数据
         */
        public static final String IsGetHistory = "isGetHistory";
    }

    /**
     * 网络请求错误码
     */
    public class Code {

    }

    /**
     * Rest接口定义
     */
    public class Interface {

    }

}
