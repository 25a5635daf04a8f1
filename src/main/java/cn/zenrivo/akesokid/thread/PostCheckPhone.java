/*
 * Asks the server to send a sign-up code to a phone number. The number is wrapped as a JSON object
 * with a single phone key and posted, and a null response becomes an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCheckPhone extends AsyncTask<String, Integer, JSONObject> {

    String phone;

    public PostCheckPhone(String phone) {
        this.phone = phone;


    }


    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone" , phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty string is passed as the token, so no stored login is needed for this request.
        JSONObject responseObject = Util.makePostRequest(jsonObject.toString(), "https://www.eyecare-service.example/api/v5/codes/send_sign_up_code" , "");

        if(null != responseObject) {
            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
