/*
 * Registers a device's MAC address under a user by posting device details with an explicitly
 * passed token. The constructor takes the token, MAC string, device type and user id.
 * doInBackground builds the body, puts the id into the devices path and returns the response or an
 * empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBond extends AsyncTask<String, Integer, JSONObject> {

    String macStr;
    String token;
    String device_type;
    int id;

    public PostBond(String token , String macStr , String device_type, int id) {
        this.token = token;
        this.macStr = macStr;
        this.device_type = device_type;
        this.id =id;
    }



    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform" , "android");
            jsonObject.put("mac_address" , macStr);
            // uuid and the body's token key are sent as empty strings; the constructor's token
            // goes to the request helper instead.
            jsonObject.put("uuid" , "");
            jsonObject.put("token" , "");
            jsonObject.put("version" , "1.0");
            jsonObject.put("device_type" , device_type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.eyecare-service.example/api/v3/users/id/devices";

        // For id 42 the path becomes users/42/devices.
        url = url.replace("id" , ""+id);
        JSONObject responseObject = Util.makePostRequestWithToken(jsonObject.toString(), url , token );
        if(null != responseObject) {

            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
