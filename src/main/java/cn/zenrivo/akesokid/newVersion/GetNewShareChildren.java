/*
 * Fetches newly shared children on a background thread with a GET request carrying the app token,
 * and gives onPostExecute an empty JSONObject instead of null when the request returns nothing.
 */
package cn.zenrivo.akesokid.newVersion;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetNewShareChildren extends AsyncTask<String, Integer, JSONObject> {
    @Override
    protected JSONObject doInBackground(String... params) {
        String url = "https://www.app.example/api/v4/share_child_users/new_shared_children";
        JSONObject object = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if (object != null) {
            return object;
        } else {
            return new JSONObject();
        }
    }
}
