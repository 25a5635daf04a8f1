/*
 * Background task that fetches one page of merchants for the application's current child,
 * optionally filtered by type and location code, using the application's token. The URL is chosen
 * from the two strings, and the location endpoint is used only when both a location code and a
 * type are given. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetMerchant extends AsyncTask<String, Integer, JSONObject> {
    String type = "";
    String locationCode = "";
    int id = 0;
    int page;


    public GetMerchant(int page, String type) {
        this.page = page;
        this.type = type;
    }

    public GetMerchant(int page, String type, String locationCode) {
        this.page = page;
        this.type = type;
        this.locationCode = locationCode;
    }


    @Override
    protected JSONObject doInBackground(String... strings) {
        String url="";
        // Both strings are compared with equals, so neither may be null. The two-argument
        // constructor leaves locationCode empty.
        if (locationCode.equals("")){
            if (type.equals("")){
                url = "https://www.visioncare.example/api/v3/merchants"+"?user_id="+ZenrivoKidsApplication.getApp().getChildInfo().getId()+"&page="+page;
            }else {
                url = "https://www.visioncare.example/api/v3/merchants"+"?user_id="+ZenrivoKidsApplication.getApp().getChildInfo().getId()+"&page="+page+"&type="+type;
            }
        }else {
            // With a location code but no type, the location is dropped and the plain list for the
            // page is requested.
            if (type.equals("")){
                url = "https://www.visioncare.example/api/v3/merchants"+"?user_id="+ZenrivoKidsApplication.getApp().getChildInfo().getId()+"&page="+page;
            }else {
                // The code appears both in the path and as location_code. For example, code C,
                // type person and page 1 give .../merchants/location/C?user_id=<child
                // id>&page=1&type=person&location_code=C.
                url = "https://www.visioncare.example/api/v3/merchants/location/"+locationCode+"?user_id="+ZenrivoKidsApplication.getApp().getChildInfo().getId()+"&page="+page+"&type="+type+"&location_code="+locationCode;
            }
        }
        JSONObject jsonObject= Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
