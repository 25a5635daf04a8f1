package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * Fetches the logged-in account ("user") and its children ("children", each as {"user": {...}}),
 * authorised by the token it is given. The result is never null.
 */
public class GetMe extends AsyncTask<String, Integer, JSONObject> {
    String token;

    public GetMe(String token) {
        this.token = token;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject responseObject = Util.makeGetRequest(Configurations.GETME, token);
        if (null != responseObject) {
            return responseObject;
        } else {
            return new JSONObject();
        }
    }
}
