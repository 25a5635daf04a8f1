/*
 * Asks the server, on a background thread, for the wear code of the child whose id was passed in;
 * a null reply becomes an empty JSONObject, so the result is never null.
 */
package cn.zenrivo.akesokid.newVersion.net;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetWearCode extends AsyncTask<String,Integer,JSONObject> {



    private int child_id;
    public GetWearCode(int child_id){
        this.child_id=child_id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        String url = "https://www.eyecare-service.example/api/v5/sessions" + "/wear_code?child_id="+child_id;
        JSONObject data = Util.makeGetRequest(url,ZenrivoKidsApplication.getToken());
        if (data != null) {
            return data;
        } else {
            return new JSONObject();
        }
    }
}
