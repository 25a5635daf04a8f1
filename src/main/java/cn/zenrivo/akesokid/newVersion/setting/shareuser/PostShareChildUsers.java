/*
 * Runs off the UI thread and posts phone, display name, SMS code and child id as JSON to the share
 * endpoint, using the app token. This creates a new shared user for that child. A null response is
 * turned into an empty JSONObject, so the caller's optInt("status") check sees 0 and treats the
 * attempt as failed.
 */
package cn.zenrivo.akesokid.newVersion.setting.shareuser;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostShareChildUsers extends AsyncTask<String, Integer, JSONObject> {

    private JSONObject json;
    private String phone;
    private String name;
    private String code;
    private int child_id;

    public PostShareChildUsers(String phone, String name, String code, int child_id) {
        this.phone = phone;
        this.name = name;
        this.code = code;
        this.child_id = child_id;
    }

    /**
     * The varargs are ignored; the body comes only from the four constructor fields.
     */
    protected JSONObject doInBackground(String... arg0) {

        try {
            json = new JSONObject();
            json.put("phone", phone);
            json.put("name", name);
            json.put("code", code);
            json.put("child_id", child_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The field json holds the request body, and newJson holds the server's reply.
        JSONObject newJson = Util.makePostRequestWithToken(json.toString(), "https://www.app-server.example/api/v4/share_child_users", ZenrivoKidsApplication.getToken());
        if (newJson != null) {
            return newJson;
        } else {
            // An empty object gives status 0 and an empty "msg", which the caller shows in its
            // failure toast.
            return new JSONObject();
        }
    }
}
