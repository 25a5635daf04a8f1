/*
 * Background task that fetches the daily health data for a child and a date from the v5 reports
 * endpoint. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 首页数据
 */

public class GetIndexData extends AsyncTask<String, Integer, JSONObject> {
    String date = "";
    String token;
    int id;


    public GetIndexData(String token, int id, String date) {
        this.token = token;
        this.id = id;
        this.date = date;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // For example, id 2 and date d give ...daily_health?child_id=2&date=d. An empty date still
        // sends date= with no value.
        String url = "https://www.visioncare.example/api/v5/reports/daily_health?child_id="+id+"&date="+date;
        // Authenticates with the token held by the application object.
        JSONObject jsonObject = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if (jsonObject != null) {
            return jsonObject;
        }
        return new JSONObject();
    }
}
