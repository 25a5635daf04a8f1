/*
 * Searches optometrists or eye-care centers for the current child using the stored token. The
 * constructor stores the page, the search kind and an optional free-text query. doInBackground
 * places the kind in the content parameter and the URL-encoded text in the query parameter, then
 * returns the response or an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.net.Uri;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetOptometrist extends AsyncTask<String, Integer, JSONObject> {

    String type = "";
    String content = "";
    int id = 0;
    int page;
    /**
     * Values meant for the type argument; type is inserted into the URL without encoding.
     */
    public static String OPTOMETRIST = "optometrist";
    public static String EYECARE_CENTER = "eyecare_center";


    public GetOptometrist(int page , String type) {
        this.page = page;
        this.type = type;
    }

    public GetOptometrist(int page , String type , String content) {
        this.page = page;
        this.type = type;
        this.content = content;

    }


    @Override
    protected JSONObject doInBackground(String... params) {
        // For example page 1, OPTOMETRIST and "a b" give content=optometrist&query=a%20b&page=1;
        // with the two-argument constructor the query parameter is empty.
        String url = "https://www.eyecare-service.example/api/v3/search?content=" + type + "&query=" + Uri.encode(content) + "&page=" + page + "&user_id=" +ZenrivoKidsApplication.getApp().getChildInfo().getId() ;
        JSONObject responseObject = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());

        if(null != responseObject) {
            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
