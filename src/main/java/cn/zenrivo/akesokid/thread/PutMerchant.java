/*
 * Links a user to a merchant with a PUT that has an empty-string body and carries both ids in its
 * path. It is sent with the app's stored token, and a null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PutMerchant extends AsyncTask<String, Integer, JSONObject> {
    int id;
    int merchantId;

    public PutMerchant(int id, int merchantId) {
        this.id = id;
        this.merchantId = merchantId;
    }

    protected JSONObject doInBackground(String... params) {
        // "id" is replaced first, then "xxx", so id 3 and merchantId 9 give
        // .../users/3/merchants/9.
        JSONObject originJson = Util.makePutRequest("", "https://www.eyecare.example/api/v3/users/id/merchants/xxx".replace("id", "" +
                id).replace("xxx", "" + merchantId), ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
