/*
 * Creates a user by posting a caller-built JSON object, unchanged, to the users endpoint with a
 * token passed by the caller rather than the stored one. A null response is replaced by an empty
 * object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostChildrenUser extends AsyncTask<String, Integer, JSONObject>{
    JSONObject object;
    String token;

    public PostChildrenUser(JSONObject object , String token) {
        this.object = object;
        this.token = token;

    }



    @Override
    protected JSONObject doInBackground(String... params) {

        JSONObject responseObject = Util.makePostRequestWithToken(object.toString() ,"https://www.eyecare-service.example/api/v3/users" , token  );
        if(null != responseObject){

            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
