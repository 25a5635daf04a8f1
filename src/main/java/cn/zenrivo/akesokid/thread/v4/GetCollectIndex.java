/*
 * Fetches one page of the user's collected articles with the app's token. The page number from the
 * constructor is the only query parameter, and a null reply is replaced by an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetCollectIndex extends AsyncTask<String, Integer, JSONObject> {

    private int page;

    public GetCollectIndex(int page) {
        this.page = page;
    }

    protected JSONObject doInBackground(String... params) {

        String requestUrl = "https://www.eyecare.example/api/v4/articles/collected_index" + "?page=" + page;
        JSONObject originJson = Util.makeGetRequest(requestUrl, ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
