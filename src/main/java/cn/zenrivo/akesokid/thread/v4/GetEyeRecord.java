/*
 * Fetches the current child's vision test records. The child id is read from application state
 * when the task runs, not when it is created, so the selected child must already be set at that
 * point. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetEyeRecord extends AsyncTask<String, Integer, JSONObject> {

    protected JSONObject doInBackground(String... params) {
        JSONObject originJson;
        originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/children/id/vision_tests".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()), ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }


    }

}
