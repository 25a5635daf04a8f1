/*
 * Fetches payment order parameters through a GET whose whole query string is supplied by the
 * caller, authenticated with the stored token.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PayForWxInfo extends AsyncTask<String, Integer, JSONObject> {

    String url ;


    public PayForWxInfo(String url) {
        this.url = url;

    }


    @Override
    protected JSONObject doInBackground(String... params) {

        // The caller's text follows the question mark unchanged, so it must already be in a form
        // like a=1&b=2 with any needed encoding; this local url shadows the field.
        String url = "https://www.eyecare-service.example/api/v4/users/wxpay_order_params?" + this.url;
        JSONObject responseObject = Util.makeGetRequestWithToken(url , ZenrivoKidsApplication.getToken());

        if(null != responseObject){
            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
