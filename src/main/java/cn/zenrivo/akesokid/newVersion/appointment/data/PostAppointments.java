/*
 * Submits an appointment booking: the eight constructor values become a JSON body that is posted
 * with the user's token from a background thread. Arguments given to execute are ignored, so
 * everything must be set through the constructor. The reply, or an empty object when none is
 * returned, becomes the task's result.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 预约
 */
public class PostAppointments extends AsyncTask<String, Integer, JSONObject> {
    private String organization_id; // 机构id
    private String user_id; // 家长id
    private String phone; // 电话
    private String child_name; // 小孩名字
    private String gender; // 小孩性别
    private String age; // 小孩年龄
    private String date; // 预约时间
    private String code; // 验证码

    public PostAppointments(String organization_id, String user_id, String phone, String child_name, String gender, String age, String date, String code)
    {
        this.organization_id = organization_id;
        this.user_id = user_id;
        this.phone = phone;
        this.child_name = child_name;
        this.gender = gender;
        this.age = age;
        this.date = date;
        this.code = code;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Every value is sent as a JSON string, including age and gender, because the fields are
        // all Strings.
        JSONObject param = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so a null field is left out
            // of the body rather than sent as null.
            param.put("organization_id", organization_id);
            param.put("user_id", user_id);
            param.put("phone", phone);
            param.put("child_name", child_name);
            param.put("gender", gender);
            param.put("age", age);
            param.put("date", date);
            param.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject result = Util.makePostRequestWithToken(param.toString(), Configurations.POST_APPOINTMWNTS, ZenrivoKidsApplication.getToken());
        // Callers never receive null: a null response becomes an empty JSONObject.
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
