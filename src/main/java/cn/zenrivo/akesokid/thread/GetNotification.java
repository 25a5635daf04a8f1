/*
 * Loads the signed-in user's notifications from the me/notifications endpoint using the
 * application's stored token. A null response from the helper is turned into an empty JSON object,
 * so the task result is never null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetNotification extends AsyncTask<String, Integer, JSONObject>{

    String type = "";
    int page;

    public GetNotification() {
    }

    public GetNotification(int page) {
        this.page = page;
    }

    public GetNotification(int page , String type) {
        this.page = page;
        this.type = type;
    }



    @Override
    protected JSONObject doInBackground(String... params) {
        String url = "https://www.eyecare-service.example/api/v3/me/notifications";

        // The token is read when the task runs, not when it is constructed, so a token stored in
        // between is the one sent.
        JSONObject responseObject = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if(null != responseObject) {
            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
