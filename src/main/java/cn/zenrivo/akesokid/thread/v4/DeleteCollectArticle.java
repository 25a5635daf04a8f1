/*
 * Removes an article from the user's collection by sending {"article_id": n} as the body of a
 * DELETE with the app's token. It matches the collect task, which posts the same body to the
 * collect endpoint.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCollectArticle extends AsyncTask<String, Integer, JSONObject> {
    private int article_id;

    public DeleteCollectArticle(int article_id) {
        this.article_id = article_id;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("article_id", this.article_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject originJson = Util.makeDeleteRequestWithToken(jsonObject.toString(), "https://www.eyecare.example/api/v4/users/cancel_collect_article", ZenrivoKidsApplication.getToken());
        // A null reply becomes an empty JSONObject, so onPostExecute never sees null.
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
