/*
 * Requests payment order parameters for a merchant service by posting a JSON body with the stored
 * token. The constructor captures merchant, service type and coin flag, and doInBackground
 * serializes them into the body before the POST; a null response is replaced by an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PayForInfo extends AsyncTask<String, Integer, JSONObject> {
    String merchant_id ;
    String use_zenrivo_coin = "0";
    String service_type;

        /**
         * Arguments come in a different order from the fields: service type first, then the coin
         * value, then the merchant id.
         */
        public PayForInfo(String service_type,String use_zenrivo_coin, String merchant_id) {
            this.merchant_id = merchant_id;
            this.service_type = service_type;
            this.use_zenrivo_coin = use_zenrivo_coin;
        }


    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        // Each value goes in as a string; if a put failed, the trace is printed and the body is
        // still sent with the keys added so far.
        try {
            jsonObject.put("merchant_id",merchant_id);
            jsonObject.put("service_type",service_type);
            jsonObject.put("use_zenrivo_coin",use_zenrivo_coin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.eyecare-service.example/api/v4/users/alipay_order_params" ;
        JSONObject responseObject = Util.makePostRequestWithToken(jsonObject.toString(), url ,                                ZenrivoKidsApplication.getToken());

        if(null != responseObject){
            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
