/*
 * Fetches forecast data with an authenticated GET on a background thread and passes the parsed
 * JSON to onPostExecute, which callers override to use it. A failed request yields an empty object
 * instead of null.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate.result;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetForecasts extends AsyncTask<String, Integer, JSONObject> {
    private String age_start;
    private String re;
    private String ctrl_type;
    private String health_data;

    public GetForecasts(String age_start, String re, String ctrl_type, String health_data) {
        this.age_start = age_start;
        this.re = re;
        this.ctrl_type = ctrl_type;
        this.health_data = health_data;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Only the four constructor values go into the query string; any varargs passed to execute
        // are not read.
        JSONObject resultJson = Util.makeGetRequest("https://www.kidcare.example/api/v5/forecasts" + "?age_start=" + age_start + "&re=" + re + "&ctrl_type=" + ctrl_type + "&health_data=" + health_data, ZenrivoKidsApplication.getToken());
        // With an empty object, a caller's optInt("status") returns 0, so its success branch is
        // skipped.
        if (resultJson != null) {
            return resultJson;
        } else {
            return new JSONObject();
        }
    }
}
