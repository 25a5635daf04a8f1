/*
 * Asks the server, on a background thread, to send an appointment verification code to a phone
 * number, and returns the JSON reply or an empty object when none arrives.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.net.Uri;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 发送预约验证码到手机
 */
public class GetAppointmentCode extends AsyncTask<String, Integer, JSONObject> {
    private String phone;

    public GetAppointmentCode(String phone) {
        this.phone = phone;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Uri.encode escapes characters such as '+' or spaces, so a number like "+86 138" stays
        // one query value.
        JSONObject result = Util.makeGetRequest(Configurations.GET_APPOINTMENT_CODE + "?phone=" + Uri.encode(phone), ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
