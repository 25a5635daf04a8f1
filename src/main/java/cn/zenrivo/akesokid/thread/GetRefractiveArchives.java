/*
 * Pages through the current child's eye examination records with the stored token, ten records per
 * page. Only the page number comes from the constructor; the child id is read from the application
 * when the task runs, and a null response becomes an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetRefractiveArchives extends AsyncTask<String, Integer, JSONObject>{

    String type = "";
    int page;

    public GetRefractiveArchives(int page) {
        this.page = page;
    }


    @Override
    protected JSONObject doInBackground(String... params) {

        JSONObject responseObject = Util.makeGetRequest("https://www.eyecare-service.example/api/v5/eye_examinations?child_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&page=" + page + "&limit=10" , ZenrivoKidsApplication.getToken());
        if(null != responseObject) {
            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
