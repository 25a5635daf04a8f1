/*
 * Background task that fetches a page of the doctor ranking under the application's current child
 * id, optionally narrowed by location, using the application's token. The URL and the raw result
 * are logged. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetMerchantRank extends AsyncTask<String, Integer, JSONObject> {
    String type = "";
    String locationCode = "";
    int id = 0;
    int page;


    public GetMerchantRank(int page, String type) {
        this.page = page;
        this.type = type;
    }

    public GetMerchantRank(int page, String type, String locationCode) {
        this.page = page;
        this.type = type;
        this.locationCode = locationCode;
    }


    @Override
    protected JSONObject doInBackground(String... strings) {
        String url = "";
        // Only the placeholder matches "id", so child 3 and page 2 give
        // .../users/3/doctor_ranking?page=2.
        url = "https://www.visioncare.example/api/v3/users/id/doctor_ranking".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()) + "?page=" + page;
        // type is sent as location_type, and only together with a location code. With the
        // two-argument constructor the code stays empty, so neither parameter is added.
        if (!locationCode.equals("")) {
            url = url + "&location_code=" + locationCode+"&location_type=" + type;
        }
        Log.e("url", "" + url);
        JSONObject jsonObject = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        // String.valueOf turns a null reply into the text "null", so logging does not throw before
        // the null check.
        Log.e("apiResult", String.valueOf(jsonObject));
        if (jsonObject != null) {
            return jsonObject;
        }
        return new JSONObject();
    }
}
