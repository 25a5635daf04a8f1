/*
 * Runs a paged article search with the app's token and returns the server's reply, or an empty
 * JSONObject when the request yields null.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.net.Uri;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetArticleSearch extends AsyncTask<String, Integer, JSONObject> {
    int page;
    String query;

    /**
     * The page comes first in the argument list, then the raw search text, which is encoded only
     * later, in doInBackground.
     */
    public GetArticleSearch(int page, String query) {
        this.page = page;
        this.query = query;
    }

    /**
     * The search values come only from the constructor, and strings given to execute are ignored.
     */
    protected JSONObject doInBackground(String... params) {
        // query is URL-encoded before it is concatenated, so query "eye" with page 2 gives
        // .../search?query=eye&page=2.
        JSONObject originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/articles/search" + "?query" +
                        "=" + Uri.encode(query) + "&page=" + page,
                ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }


    }


}
