/*
 * Fetches the payed_doctors list for the user identified by the app's stored token. It has no
 * inputs, and a null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetQuestionRecord extends AsyncTask<String, Integer, JSONObject> {

    protected JSONObject doInBackground(String... params) {
        JSONObject originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/users/payed_doctors", ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }

    }


}
