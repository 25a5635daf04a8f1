/*
 * Fetches a page of doctor-type merchants for the current child without a token, optionally
 * narrowed to one location code. It builds the URL the same way as the organization query but
 * sends type=doctor. In the no-location case the path keeps a trailing slash before the query
 * string.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetMerchantsDoctor extends AsyncTask<String, Integer, JSONObject>{
    String url = "";
    String locationCode = "";
    /**
     * Pages start at 1 unless the two-argument constructor sets another value.
     */
    int page = 1;

    public GetMerchantsDoctor() {
    }

    public GetMerchantsDoctor(String locationCode){
        this.locationCode = locationCode;
    }

    public GetMerchantsDoctor(String locationCode,int page){
        this.locationCode = locationCode;
        this.page = page;
    }



    @Override
    protected JSONObject doInBackground(String... params) {
        // A null or empty code sends only user_id, page and type; a code such as "abc" appears
        // both as a path segment and as location_code.
        if (locationCode == null || locationCode.equals("")){
            url = "https://www.eyecare-service.example/api/v3/merchants/location/" + "?user_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&page=" + page+"&type=doctor";
        }else {
            url = "https://www.eyecare-service.example/api/v3/merchants/location/" + locationCode + "?user_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&page=" + page + "&location_code=" + locationCode+"&type=doctor";
        }
        JSONObject responseObject = Util.makeGetRequestWithOutToken(url);
        if(null != responseObject){
            return responseObject;
        }else{
            // Returning an empty object keeps the task result non-null when the request helper
            // gives null.
            return new JSONObject();
        }
    }
}
