/*
 * Background task that fetches activity merchants for the logged-in user's mobile number with the
 * application's token. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetActivityInfo extends AsyncTask<String,Integer,JSONObject> {
    @Override
    protected JSONObject doInBackground(String... strings) {
        // Nothing here catches exceptions, so a failure while reading the user info propagates out
        // of doInBackground.
        JSONObject jsonObject= Util.makeGetRequest("https://www.visioncare.example/api/v3/activity_merchants?mobile="+ZenrivoKidsApplication.getApp().getUserInfo().getMobile(),ZenrivoKidsApplication.getToken());
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
