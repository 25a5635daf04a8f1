/*
 * Runs off the UI thread and sends a PUT request with the phone, child id and new display name of
 * a shared user to the update endpoint. The request is authorized with the app token. A null
 * response becomes an empty JSONObject, so the caller's status check fails instead of hitting
 * null.
 */
package cn.zenrivo.akesokid.newVersion.setting.editShareUser;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PutUdateShare extends AsyncTask<String, Integer, JSONObject> {

    private JSONObject object;
    private String phone;
    private int child_id;
    private String name;

    public PutUdateShare(String phone, int child_id, String name) {
        this.phone = phone;
        this.child_id = child_id;
        this.name = name;
    }

    /**
     * The arguments are unused; the body is built from the constructor fields each time the task
     * runs.
     */
    protected JSONObject doInBackground(String... arg0) {
        try {
            object = new JSONObject();
            object.put("phone", phone);
            object.put("child_id", child_id);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This local named object shadows the field, which is why the request body is read through
        // this.object.
        JSONObject object = Util.makePutRequest(this.object.toString(),
                "https://www.app-server.example/api/v4/share_child_users/update_share", ZenrivoKidsApplication.getToken());
        if (object != null) {
            return object;
        } else {
            // An empty object yields status 0, so the caller's failure toast shows with an empty
            // message.
            return new JSONObject();
        }
    }
}
