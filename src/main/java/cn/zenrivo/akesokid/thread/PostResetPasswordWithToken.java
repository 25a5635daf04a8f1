/*
 * Changes a user's password: doInBackground builds a JSON body with the current, confirm and new
 * passwords, puts the user id into the change-password path and posts it with the application's
 * stored token. It returns an empty JSONObject if the request yields null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostResetPasswordWithToken extends AsyncTask<String, Integer, JSONObject> {
    int id;
    String current_password;
    String confirm_password;
    String new_password;

    /**
     * The parameter order is id, confirm, current, new, which differs from the field order, so
     * callers must pass the confirmation before the current password.
     */
    public PostResetPasswordWithToken(int id, String confirm_password, String current_password, String new_password) {
        this.id = id;
        this.current_password = current_password;
        this.confirm_password = confirm_password;
        this.new_password = new_password;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("current_password", this.current_password);
            jsonObject.put("confirm_password", this.confirm_password);
            jsonObject.put("new_password", this.new_password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.eyecare.example/api/v3/users/id/change_password";
        // Replaces the "id" placeholder with the number, so id 42 gives
        // .../users/42/change_password.
        url = url.replace("id", "" + this.id);

        JSONObject originJson = Util.makePostRequestWithToken(jsonObject.toString(), url, ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
