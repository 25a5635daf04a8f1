/*
 * Reports that an article was shared: the article id from the constructor is posted as {"id": n}
 * with the app's token, and a null reply is swapped for an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostShareSuccess extends AsyncTask<String, Integer, JSONObject> {
    int article_id = 0;

    public PostShareSuccess(int id) {
        this.article_id = id;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject originJson;
        JSONObject jsonObject = new JSONObject();
        // Any exception while building the body is only printed, so the post still goes out,
        // possibly with an empty body.
        try {
            jsonObject.put("id", this.article_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        originJson = Util.makePostRequestWithToken(jsonObject.toString(), "https://www.eyecare.example/api/v3/popular_science_centers/add_share_total", ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }
}
