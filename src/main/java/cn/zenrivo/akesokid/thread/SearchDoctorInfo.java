/*
 * Fetches a page of doctors for the current child without a token, optionally narrowed by
 * location. The child id is read from application state when the task runs, and a null reply
 * becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class SearchDoctorInfo extends AsyncTask<String, Integer, JSONObject> {
    String page;
    String location;

    public SearchDoctorInfo(String location, String page) {
        this.page = page;
        this.location = location;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject object;
        String urlString = "";
        // A null or empty location leaves out both the path segment and location_code. Otherwise
        // location appears in both places, so location "L1" with page "2" yields
        // .../location/L1?user_id=...&type=doctor&page=2&location_code=L1, with page concatenated
        // as given.
        if (location == null || location.equals("")) {
            urlString = "https://www.eyecare.example/api/v3/merchants/location" + "?user_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&type=doctor&page=" + page;
        } else {
            urlString = "https://www.eyecare.example/api/v3/merchants/location" + "/" + location + "?user_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&type=doctor&page=" + page + "&location_code=" + location;
        }
        System.out.println(urlString);
        object = Util.makeGetRequestWithOutToken(urlString);
        if (object != null) {
            return object;
        } else {
            object = new JSONObject();
            return object;
        }

    }


}
