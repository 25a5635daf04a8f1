/*
 * Fetches one page of articles in a category with the app's token, returning an empty JSONObject
 * instead of null.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetArticleList extends AsyncTask<String, Integer, JSONObject> {
    int id = 0;
    int page = 1;

    public GetArticleList(int page, int id) {
        this.id = id;
        this.page = page;
    }

    protected JSONObject doInBackground(String... params) {
        // The id field is sent as the category parameter, so GetArticleList(3, 8) asks for
        // ...?category=8&page=3.
        JSONObject originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/articles/article_list" + "?category" +
                        "=" + id + "&page=" + page,
                ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
