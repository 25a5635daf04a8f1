/*
 * Posts a comment on a popular-science article for a given user, authenticated with the stored
 * token. The constructor captures the article id, user id and text, and doInBackground sends them
 * as a JSON body. A null result is returned as an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostComment extends AsyncTask<String, Integer, JSONObject>{

    int article_id = 0;
    int user_id = 0;
    String comment_content = "";

    public PostComment(int article_id , int user_id , String comment_content) {
        this.article_id = article_id;
        this.user_id = user_id;
        this.comment_content = comment_content;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The ids go in as JSON numbers and the text as a string; any put failure is printed
            // and the partial body is still posted.
            jsonObject.put("article_id", article_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("comment_content", comment_content);

        }catch (Exception e){
            e.printStackTrace();
        }
        JSONObject responseObject = Util.makePostRequestWithToken(jsonObject.toString(), "https://www.eyecare-service.example/api/v3/popular_science_centers/create_comment"  , ZenrivoKidsApplication.getToken());
        if(null != responseObject){

            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
