package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * Logs out: revokes the given token on the server with an empty JSON body, {}. The result is never
 * null.
 */
public class PostRevoke extends AsyncTask<String, Integer, JSONObject> {
    String token;

    public PostRevoke(String token) {
        this.token = token;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject responseObject = Util.makePostRequestWithToken(new JSONObject().toString(), Configurations.POSTREVOKE, token);
        if (null != responseObject) {
            return responseObject;
        } else {
            return new JSONObject();
        }
    }
}
