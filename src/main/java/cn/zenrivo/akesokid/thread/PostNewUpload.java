/*
 * Posts a caller-built JSON object, unchanged, to the users upload endpoint with the stored token.
 * It returns the response, or an empty object when the helper yields null; the object is only
 * serialized when the task runs.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostNewUpload extends AsyncTask<String, Integer, JSONObject> {

    JSONObject object;


    public PostNewUpload(JSONObject object) {
        this.object = object;



    }



    @Override
    protected JSONObject doInBackground(String... params) {


        String url = "https://www.eyecare-service.example/api/v5/users/upload";

        JSONObject responseObject = Util.makePostRequestWithToken(object.toString(), url , ZenrivoKidsApplication.getToken() );
        if(null != responseObject) {

            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
