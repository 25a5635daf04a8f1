/*
 * Fetches a page of organization-type merchants for the current child in the background,
 * optionally narrowed to one location code. Constructor fields choose the location and page,
 * doInBackground builds the URL from them plus the child id read from the application, and the GET
 * goes out without a token.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetMerchants extends AsyncTask<String, Integer, JSONObject>{
    String url = "";
    String locationCode = "";
    /**
     * Pages start at 1 unless the two-argument constructor sets another value.
     */
    int page = 1;

    public GetMerchants() {
    }

    public GetMerchants(String locationCode){
        this.locationCode = locationCode;
    }

    public GetMerchants(String locationCode,int page){
        this.locationCode = locationCode;
        this.page = page;
    }



    @Override
    protected JSONObject doInBackground(String... params) {
        // A null or empty code drops both the location path segment and the location_code
        // parameter; a code "abc" with page 2 adds "/abc" to the path and sends
        // page=2&location_code=abc.
        if (locationCode == null || locationCode.equals("")){
            url = "https://www.eyecare-service.example/api/v3/merchants/location" + "?user_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&page=" + page+"&type=organization";
        }else {
            url = "https://www.eyecare-service.example/api/v3/merchants/location/" + locationCode + "?user_id=" + ZenrivoKidsApplication.getApp().getChildInfo().getId() + "&page=" + page + "&location_code=" + locationCode+"&type=organization";
        }
        JSONObject responseObject = Util.makeGetRequestWithOutToken(url);
        if(null != responseObject){
            return responseObject;
        }else{
            // A null result from the request helper becomes an empty object, so the task result is
            // never null.
            return new JSONObject();
        }
    }
}
