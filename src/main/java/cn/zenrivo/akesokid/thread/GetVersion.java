/*
 * Requests version information from the versions endpoint without any token, returning an empty
 * JSON object instead of null when the request helper yields nothing.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetVersion extends AsyncTask<String, Integer, JSONObject> {
    String token ;

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject responseObject = Util.makeGetRequestWithOutToken("https://www.eyecare-service.example/api/v5/versions");
        if(null != responseObject) {
            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
