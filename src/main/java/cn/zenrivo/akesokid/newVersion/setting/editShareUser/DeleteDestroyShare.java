/*
 * Runs off the UI thread and sends a DELETE request, signed with the app token, to the
 * share-removal endpoint. The request carries the shared user's phone and the child id. A null
 * response is replaced by an empty JSONObject, so callers can read optInt("status") in
 * onPostExecute without a null check.
 */
package cn.zenrivo.akesokid.newVersion.setting.editShareUser;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDestroyShare extends AsyncTask<String, Integer, JSONObject> {

    private JSONObject object;
    private String phone;
    private  int child_id;

    public DeleteDestroyShare(String phone,int child_id) {
        this.phone = phone;
        this.child_id=child_id;
    }

    /**
     * The varargs are ignored; everything comes from the constructor fields, so callers run
     * execute() with no arguments.
     */
    protected JSONObject doInBackground(String... arg0) {
        try {
            object = new JSONObject();
            object.put("phone", phone);
            object.put("child_id", child_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = Util.makeDeleteRequestWithToken(object.toString(),
                "https://www.app-server.example/api/v4/share_child_users/destroy_share", ZenrivoKidsApplication.getToken());
        if (json != null) {
            return json;
        } else {
            // An empty object gives optInt("status") == 0 and optString("msg") == "", so callers
            // take their failure branch.
            return new JSONObject();
        }
    }
}
