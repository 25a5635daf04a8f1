/*
 * Registers an account off the UI thread: the constructor captures source, email, phone, password
 * and code, and doInBackground posts them as one JSON body with an empty token, ignoring execute's
 * arguments. A null reply is replaced by an empty JSONObject, so onPostExecute always receives an
 * object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRegister extends AsyncTask<String, Integer, JSONObject> {
    /**
     * Fields default to "", but a null passed to the constructor overwrites that default, and
     * org.json's put then drops that key from the body.
     */
    String source = "";
    String email = "";
    String phone = "";
    String password = "";
    String code = "";

    public PostRegister(String source, String email, String phone, String password, String code) {
        this.source = source;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.code = code;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", source);
            jsonObject.put("email", email);
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("code", code);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject originJson = Util.makePostRequest(jsonObject.toString(), "https://www.eyecare.example/api/v5/sessions/regist", "");
        if(originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
