/*
 * Posts to a user's merchant path with the app's stored token, building the URL from the id given
 * to either constructor, and returns an empty JSONObject when the request yields null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostUnbond extends AsyncTask<String, Integer, JSONObject> {
    int id;
    String new_password;
    String content;
    String title;

    public PostUnbond(int id, String title, String content) {
        this.id = id;
        this.content = content;
        this.title = title;
    }

    public PostUnbond(int id) {
        this.id = id;
    }

    protected JSONObject doInBackground(String... params) {
        // The request body is the empty object "{}" for both constructors.
        JSONObject jsonObject = new JSONObject();

        String url = "https://www.eyecare.example/api/v3/users/id/merchant";
        // The number replaces the "id" placeholder, so id 42 gives .../users/42/merchant.
        url = url.replace("id", "" + this.id);

        JSONObject originJson = Util.makePostRequestWithToken(jsonObject.toString(), url, ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
