/*
 * Background task that fetches one page of comments for an article without sending a token. A null
 * reply falls back to an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 科普中心文章评论列表
 */

public class GetArticleCommentList extends AsyncTask<String,Integer,JSONObject> {
    int id=0;
    int page=1;
    public  GetArticleCommentList(int id, int page) {
        this.id = id;
        this.page = page;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        // Both values go in the query. For example, article 5, page 1 gives
        // ...comment_list?article_id=5&page=1.
        JSONObject jsonObject=Util.makeGetRequestWithOutToken("https://www.visioncare.example/api/v3/popular_science_centers/comment_list?article_id="+id+"&page="+page);

        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
