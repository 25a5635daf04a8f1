/*
 * Fetches the doctors of a single merchant with the stored login token; the merchant id given to
 * the constructor is the only input, and an empty object stands in for a null response.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetMerchantsDoctors extends AsyncTask<String, Integer, JSONObject>{

    int id = 0;

    public GetMerchantsDoctors(int id) {
        this.id = id;
    }



    @Override
    protected JSONObject doInBackground(String... params) {


        // The only constructor sets id, so the field default of 0 is always replaced before this
        // request is built.
        JSONObject responseObject = Util.makeGetRequest("https://www.eyecare-service.example/api/v3/merchants/doctors?merchant_id=" + id, ZenrivoKidsApplication.getToken());

        if(null != responseObject ){
            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
