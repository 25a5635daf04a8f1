/*
 * Background task that fetches one page of the article list without a token. A null reply becomes
 * an empty JSONObject, so callers never receive null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 科普中心文章列表
 */

public class GetArticleList extends AsyncTask<String,Integer,JSONObject> {
    /**
     * The default of 1 is always overwritten by the only constructor.
     */
    int page=1;
    public  GetArticleList(int page) {
        this.page = page;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        JSONObject jsonObject=Util.makeGetRequestWithOutToken("https://www.visioncare.example/api/v3/popular_science_centers/article_list?page="+page);

        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
