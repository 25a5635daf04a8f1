/*
 * Background task that requests a user's daily report from the v3 daily_report endpoint with the
 * supplied token and an optional date. The server's JSON is returned, or an empty JSONObject when
 * the reply is null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 *新每日报告
 */
public class GetDailyReportNew extends AsyncTask<String,Integer,JSONObject> {
    /**
     * An empty value means no date. Only the three-argument constructor sets it.
     */
    String date = "";
    String token;
    int id;


    public GetDailyReportNew(String token, int id) {
        this.token = token;
        this.id = id;
    }

    public GetDailyReportNew(String token, int id, String date) {
        this.token = token;
        this.date = date;
        this.id = id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject;
        // date must not be null, since equals is called on it. An empty string drops the date
        // query entirely.
        if (date.equals("")){
            jsonObject = Util.makeGetRequest("https://www.visioncare.example/api/v3/users/id/daily_report".replace("id",""+id), token);
        }else {
            // For example, id 4 and date d give .../users/4/daily_report?date=d.
            jsonObject= Util.makeGetRequest("https://www.visioncare.example/api/v3/users/id/daily_report".replace("id",""+id)+"?date="+date,token);
        }
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
