/*
 * Background task that asks for the eye examination id recorded on a check date for the
 * application's current child, using the application's token. A null reply becomes an empty
 * JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetEyeExamination extends AsyncTask<String, Integer, JSONObject> {
    String date = "";

    public GetEyeExamination(String date) {
        this.date = date;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        String url = "https://www.visioncare.example/api/v3/children/xxx/get_eye_examination_id?check_date=" + date;

        // Nothing here catches exceptions, so a failure while reading the child info propagates
        // out of doInBackground.
        url = url.replace("xxx", ZenrivoKidsApplication.getApp().getChildInfo().getId() + "");
        JSONObject jsonObject = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if (jsonObject != null) {
            return jsonObject;
        }
        return new JSONObject();
    }
}
