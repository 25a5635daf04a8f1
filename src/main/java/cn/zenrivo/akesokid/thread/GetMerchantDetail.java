/*
 * Background task that fetches the details of one merchant by id with the application's token. It
 * returns the server's JSON, or an empty JSONObject when the reply is null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 获取商户详情
 */

public class GetMerchantDetail extends AsyncTask<String,Integer,JSONObject> {
    int id=0;

    public GetMerchantDetail(int id) {
        this.id = id;
    }


    @Override
    protected JSONObject doInBackground(String... strings) {
        // For example, id 21 gives .../merchants/21.
        JSONObject jsonObject = Util.makeGetRequest("https://www.visioncare.example/api/v3/merchants/"+id, ZenrivoKidsApplication.getToken());
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }



}
