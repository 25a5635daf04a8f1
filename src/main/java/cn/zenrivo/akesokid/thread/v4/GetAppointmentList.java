/*
 * Fetches one page of a child's appointment list with the app's token. It logs the URL at error
 * level and returns an empty JSONObject when the request yields null.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetAppointmentList extends AsyncTask<String, Integer, JSONObject> {

    int id = 0;
    int page = 1;

    /**
     * The arguments are the page and then the child id, so (2, 5) requests
     * .../children/5/appointments/list?page=2.
     */
    public GetAppointmentList(int page, int id) {
        this.id = id;
        this.page = page;
    }

    protected JSONObject doInBackground(String... params) {
        String requestUrl = "https://www.eyecare.example/api/v4/children/id/appointments/list".replace("id", id + "");
        requestUrl += "?page=" + page;
        Log.e("url", requestUrl);
        JSONObject originJson = Util.makeGetRequest(requestUrl, ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
