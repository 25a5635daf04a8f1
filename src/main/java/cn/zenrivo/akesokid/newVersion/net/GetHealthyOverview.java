/*
 * Runs a GET for the current child's healthy overview on the given date off the UI thread,
 * yielding the reply JSON, or an empty object if none came back.
 */
package cn.zenrivo.akesokid.newVersion.net;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetHealthyOverview extends AsyncTask<String,Integer,JSONObject> {

    private String date;

    public GetHealthyOverview(String date) {
        this.date=date;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        String url = "https://www.eyecare-service.example/api/v4/children/id/healthy_overview";
        // replace swaps every "id" in the string, and in this URL only the path segment between
        // children and healthy_overview matches.
        url = url.replace("id", ZenrivoKidsApplication.getApp().getChildInfo().getId() + "");

        url=url+"?date="+date;

        JSONObject data = Util.makeGetRequest(url,ZenrivoKidsApplication.getToken());
        if (data != null) {
            return data;
        } else {
            return new JSONObject();
        }
    }
}
