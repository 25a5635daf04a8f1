/*
 * Background task that fetches a page of user titles, with id, page and a boolean state in the
 * query, using the application's token. The URL is logged, and a null reply becomes an empty
 * JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetDoctorsQuestionList extends AsyncTask<String,Integer,JSONObject> {
    int id=0,page=0;
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    boolean state;

    public GetDoctorsQuestionList(int id, int page) {
        this.id = id;
        this.page = page;
    }

    public GetDoctorsQuestionList(int id, int page, boolean state) {
        this.id = id;
        this.page = page;
        this.state = state;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // The boolean prints as true or false. For example, id 3 and page 1 from the two-argument
        // constructor give ?id=3&page=1&state=false.
        String url="https://www.visioncare.example/api/v3/users/user_title_list"+"?id="+id+"&page="+page+"&state="+state;
        Log.e("url",""+url);
        JSONObject jsonObject= Util.makeGetRequest(url,ZenrivoKidsApplication.getToken());
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
