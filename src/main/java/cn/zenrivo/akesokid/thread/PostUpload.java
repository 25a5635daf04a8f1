/*
 * Posts a JSON object built by the caller to the upload endpoint with the token given to the
 * constructor, and returns an empty JSONObject when the request yields null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostUpload extends AsyncTask<String, Integer, JSONObject> {
    JSONObject object;
    String token;

    public PostUpload(JSONObject object, String token) {
        this.object = object;
        this.token = token;
    }

    protected JSONObject doInBackground(String... params) {
        // The body is object's string form, so object must not be null.
        JSONObject originJson = Util.makePostRequestWithToken(object.toString(), "https://www.eyecare.example/api/v4/me/upload", token);
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
