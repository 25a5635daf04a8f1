/*
 * Fetches the shareable daily report of the current child for one date with the app's token. The
 * child id comes from application state when the task runs, and a null reply becomes an empty
 * JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetShareDailyReport extends AsyncTask<String, Integer, JSONObject> {
    String date;

    public GetShareDailyReport(String date) {
        this.date = date;
    }

    protected JSONObject doInBackground(String... params) {
        // The child id replaces "id" in the path first, and then date is appended unencoded as the
        // query value.
        JSONObject originJson = Util.makeGetRequest("https://www.eyecare.example/api/v4/children/id/share_daily_report".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()) + "?date=" + date, ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }


    }


}
