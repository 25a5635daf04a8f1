/*
 * Background task that sends a GET with the phone number in the query and no token to the v5
 * sign-up code endpoint. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetCheckPhone extends AsyncTask<String,Integer,JSONObject>{
    String phone;

    public GetCheckPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        // A null phone is concatenated as the text "null".
        JSONObject jsonObject=Util.makeGetRequestWithOutToken("https://www.visioncare.example/api/v5/codes/send_sign_up_code?phone="+phone);
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
