/*
 * Posts a password reset without an auth token: the constructor captures the mobile number, code
 * and new password, and doInBackground sends them as one JSON body. A null reply becomes an empty
 * JSONObject, so callers always get an object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostResetPassword extends AsyncTask<String, Integer, JSONObject> {
    String mobile;
    String code;
    String new_password;

    public PostResetPassword(String mobile, String code, String new_password) {
        this.mobile = mobile;
        this.code = code;
        this.new_password = new_password;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", this.mobile);
            jsonObject.put("code", this.code);
            jsonObject.put("new_password", this.new_password);

        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whichever keys
            // were already set.
            e.printStackTrace();
        }

        JSONObject originJson = Util.makePostRequest(jsonObject.toString(), "https://www.eyecare.example/api/v4/me/reset_password", "");
        if(originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
