package cn.zenrivo.akesokid.newVersion.setting.shareuser;

import android.net.Uri;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * Asks the server to send an SMS code to this phone. The phone goes into the query string
 * URL-encoded; a null response becomes an empty object.
 */
public class GetShareSendSms extends AsyncTask<String, Integer, JSONObject> {

    String phone;

    public GetShareSendSms(String phone) {
        this.phone=phone;
    }

    protected JSONObject doInBackground(String... arg0) {
        JSONObject json = Util.makeGetRequest("https://www.app-server.example/api/v4/share_child_users/send_sms?phone=" + Uri.encode(phone), ZenrivoKidsApplication.getToken());
        if (json != null) {
            return json;
        } else {
            return new JSONObject();
        }
    }
}
