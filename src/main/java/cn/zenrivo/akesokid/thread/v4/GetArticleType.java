/*
 * Fetches the list of article types from a fixed endpoint using the app's stored token. It takes
 * no constructor arguments and returns an empty JSONObject when the request yields null.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetArticleType extends AsyncTask<String, Integer, JSONObject> {

    protected JSONObject doInBackground(String... params) {
        JSONObject originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/articles/article_type", ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
