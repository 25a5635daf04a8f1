/*
 * Updates a user record by sending the caller's JSON object in a PUT to the users path plus the
 * id, authorised by the token passed in rather than the app's stored token.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostUpdataChildrenUser extends AsyncTask<String, Integer, JSONObject> {
    JSONObject object;
    String token;
    int id;

    public PostUpdataChildrenUser(JSONObject object, String token, int id) {
        this.object = object;
        this.token = token;
        this.id = id;

    }

    protected JSONObject doInBackground(String... params) {

        // object must be non-null because toString is called on it; id 5 gives .../users/5, and a
        // null reply becomes an empty JSONObject.
        JSONObject originJson = Util.makePutRequest(object.toString(), "https://www.eyecare.example/api/v3/users"
                + "/" + id, token);
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }
}
