package cn.zenrivo.akesokid.ble;

import java.util.HashMap;

/**
 * GATT services and characteristics of the glasses temple, as lower-case UUID strings, with names
 * for the ones the app reads or writes.
 */
public class SampleGattAttributes {

    /**
     * Command service of devices other than v1: six-byte commands go to the write characteristic
     * and replies come back on the notify characteristic.
     */
    public static final String SERVER_VALEUE_SERVER = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String WRITE_VALEUE_SERVER = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String NOYTIFY_VALEUE_SERVER = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * Buttonless DFU service and its characteristic (the same UUID): indications on, then a write
     * restarts the device into its bootloader, which advertises as "DfuTarg".
     */
    public static final String SERVER_DFU = "8e400001-f315-4f60-9fb8-838830daea50";
    public static final String NOTIFY_WRITE_DFU = "8e400001-f315-4f60-9fb8-838830daea50";

    private static HashMap<String, String> attributes = new HashMap<>();

    static {
        attributes.put("00001802-0000-1000-8000-00805f9b34fb", "闪灯服务");
        attributes.put("00002a06-0000-1000-8000-00805f9b34fb", "闪灯状态");
        attributes.put("0000ffa0-0000-1000-8000-00805f9b34fb", "时间服务");
        attributes.put("0000ffa1-0000-1000-8000-00805f9b34fb", "系统时间");
        attributes.put("0000ffb0-0000-1000-8000-00805f9b34fb", "设备状态服务");
        attributes.put("0000ffb1-0000-1000-8000-00805f9b34fb", "电量");
        attributes.put("0000ffc0-0000-1000-8000-00805f9b34fb", "姿态服务");
        attributes.put("0000ffc1-0000-1000-8000-00805f9b34fb", "角度");
        attributes.put("0000ffc3-0000-1000-8000-00805f9b34fb", "计步开关");
        attributes.put("0000ffd0-0000-1000-8000-00805f9b34fb", "光照服务");
        attributes.put("0000ffd1-0000-1000-8000-00805f9b34fb", "光照与紫外线");
        attributes.put("0000ffe0-0000-1000-8000-00805f9b34fb", "数据服务");
        attributes.put("0000ffe1-0000-1000-8000-00805f9b34fb", "实时数据");
        attributes.put("0000ffe2-0000-1000-8000-00805f9b34fb", "历史数据");
        attributes.put("0000fff0-0000-1000-8000-00805f9b34fb", "温湿度服务");
        attributes.put("0000fff1-0000-1000-8000-00805f9b34fb", "温湿度");
        attributes.put(SERVER_VALEUE_SERVER, "指令服务");
        attributes.put(WRITE_VALEUE_SERVER, "指令写入");
        attributes.put(NOYTIFY_VALEUE_SERVER, "指令通知");
        attributes.put(SERVER_DFU, "固件升级");
    }

    /**
     * Returns the name for uuid, or defaultName for a UUID not listed.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
