/*
 * Holds one uploaded record as public fields on an ActiveAndroid Model subclass: the uploader ID,
 * the record UUID and time, x and y angles each paired with a flag, uv, lux, step count, the
 * device MAC and UUID, the platform, and three integer timing or warning values.
 */
package cn.zenrivo.akesokid.Model;

import com.activeandroid.Model;

public class UpSourceModel extends Model {

    // 记录上传用户ID
    public String userID;

    // 记录UUID
    public String recordUUID;

    // 记录上传时间
    public String recordAt;

    public int x_angle;

    public String x_flag;

    public int y_angle;

    public String y_flag;

    public int uv;

    public int lux;

    public int step_count;

    // 设备Mac地址
    public String deviceMac;

    // 设备UUID
    public String deviceUUID;

    // 手机平台
    public String platform;

    public int outDoorTime;

    public int warningTime;

    public int pow_warning;

}
