/*
 * Background task that sends a DELETE to the user's device endpoint with the stored token. The
 * body carries the id, the platform and the MAC address. It returns the server's JSON, or an empty
 * JSONObject when the call yields null or throws, so the result is never null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 解跳绑定
 */

public class DeleteBonded extends AsyncTask<String, Integer, JSONObject> {
    String token = "";
    String mac_address= "";
    int id=0;

    public DeleteBonded() {
    }

    public DeleteBonded(String token,int id,String mac_address) {
        this.token = token;
        this.mac_address = mac_address;
        this.id = id;
    }


    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            jsonObject.put("platform","android");
            jsonObject.put("mac_address",mac_address);
            String url="https://www.visioncare.example/api/v3/users/id/device";
            // Every "id" in the URL is replaced, but only the placeholder segment contains it. For
            // example, id 42 gives .../users/42/device.
            url=url.replace("id",""+id);

            JSONObject jsonObject1=Util.makeDeleteRequestWithToken(jsonObject.toString(), url,token);
            if (jsonObject1!=null){
                return jsonObject1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
