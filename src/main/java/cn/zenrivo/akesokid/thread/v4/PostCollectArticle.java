/*
 * Adds an article to the user's collection by posting {"article_id": n} with the app's token. The
 * matching removal task sends the same body with DELETE.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCollectArticle extends AsyncTask<String, Integer, JSONObject> {
    private int article_id;

    public PostCollectArticle(int article_id) {
        this.article_id = article_id;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("article_id", this.article_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject originJson = Util.makePostRequestWithToken(jsonObject.toString(), "https://www.eyecare.example/api/v4/users/collect_article", ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }

    }

}
