/*
 * Reports the device location. Longitude, latitude, a location label and a fixed platform value of
 * "android" are nested under "geo" and posted with the session token. The result is the reply, or
 * an empty object on failure.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostGeographic extends AsyncTask<String, Integer, JSONObject>{
    String location;
    double latitude;
    double longitude;
    /**
     * Longitude comes before latitude in this signature, so swapping the arguments at a call site
     * sends the wrong coordinates without any error.
     */
    public PostGeographic(double longitude, double latitude, String location) {
        super();
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject ob = new JSONObject();
        try {
            // A NaN or infinite coordinate makes put throw, which skips the remaining fields,
            // platform included.
            ob.put("longitude", longitude);
            ob.put("latitude", latitude);
            ob.put("location", location);
            ob.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.visionapp.example/api/v4/users/geographic_data";
        JSONObject ret = null;
        try {
            ret = Util.makePostRequestWithToken(new JSONObject().put("geo", ob).toString(), url, ZenrivoKidsApplication.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ret != null) {
            return ret;
        }
        return new JSONObject();
    }

}
