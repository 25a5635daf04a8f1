/*
 * Background task that sends a DELETE to the merchant endpoint under the given id, with body
 * {"id": id} and the application's token. It returns the server's JSON, or an empty JSONObject
 * when the reply is null or the request throws.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 取消关注医生
 */

public class DeleteMerchant extends AsyncTask<String,Integer,JSONObject>{
    int id=0;
    public DeleteMerchant() {
    }


    public DeleteMerchant(int id) {
        this.id = id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("id",id);
            String url="https://www.visioncare.example/api/v3/users/id/merchant";
            // Only the placeholder matches "id", so id 12 yields .../users/12/merchant.
            url=url.replace("id",""+id);

            JSONObject jsonObject1= Util.makeDeleteRequestWithToken(jsonObject.toString(),url, ZenrivoKidsApplication.getToken());
            if (jsonObject1!=null){
                return jsonObject1;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
