/*
 * Fetches the detail record of the current child with the app's token. The child id comes from
 * application state at the moment doInBackground runs, and a null reply is swapped for an empty
 * JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetPersonDetail extends AsyncTask<String, Integer, JSONObject> {

    protected JSONObject doInBackground(String... params) {
        JSONObject originJson;
        originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/children/id/show_detail".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()), ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
