/*
 * Uploads one vision test for the child currently held by the application. The four acuity values
 * and the test date are nested under "vision_test" and posted with the session token to a path
 * built from that child's id. The result is the reply, or an empty object when the request returns
 * null.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCreateEyeRrcord extends AsyncTask<String, Integer, JSONObject>{
    double naked_od;
    double naked_os;
    double corrected_od;
    double corrected_os;
    String test_date;
    public PostCreateEyeRrcord(double naked_od, double naked_os,
            double corrected_od, double corrected_os, String test_date) {
        super();
        this.naked_od = naked_od;
        this.naked_os = naked_os;
        this.corrected_od = corrected_od;
        this.corrected_os = corrected_os;
        this.test_date = test_date;
    }
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject ob = new JSONObject();
        // JSONObject.put rejects NaN or infinite doubles. The exception skips every later put in
        // this block, but the request is still sent with the partial body.
        try {
            ob.put("naked_od", naked_od);
            ob.put("naked_os", naked_os);
            ob.put("corrected_od", corrected_od);
            ob.put("corrected_os", corrected_os);
            ob.put("test_date", test_date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.visionapp.example/api/v4/children/id/vision_tests";
        // The child id is read from application state when the task runs, not when it is
        // constructed.
        String path = url.replace("id", ""+ZenrivoKidsApplication.getApp().getChildInfo().getId());
        JSONObject ret = null;
        try {
            // The body is {"vision_test": {...}}. If this wrapping put throws, ret stays null and
            // the empty-object fallback below applies.
            ret = Util.makePostRequestWithToken(new JSONObject().put("vision_test", ob).toString(), path, ZenrivoKidsApplication.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ret != null) {
            return ret;
        }
        return new JSONObject();
    }

}
