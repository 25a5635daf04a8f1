/*
 * Creates an appointment for one child in the background. The child id goes into the URL path, and
 * the merchant, note and start time go into a JSON body that is posted with the application's
 * session token. The parsed reply is the task's result.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCreateAppointment extends AsyncTask<String, Integer, JSONObject>{
    int id;
    int merchant_id;
    String note;
    String start_at;
    public PostCreateAppointment(int id, int merchant_id, String note, String start_at) {
        super();
        this.id = id;
        this.merchant_id = merchant_id;
        this.note = note;
        this.start_at = start_at;
    }
    @Override
    protected JSONObject doInBackground(String... params) {
        // A null note or start_at drops that key from the body, because JSONObject.put with a null
        // value removes the mapping.
        JSONObject ob = new JSONObject();
        try {
            ob.put("merchant_id", merchant_id);
            ob.put("note", note);
            ob.put("start_at", start_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.visionapp.example/api/v4/children/id/appointments";
        // String.replace swaps every "id" in the template, and it occurs only once, so child 42
        // gives .../children/42/appointments.
        String path = url.replace("id", ""+id);
        JSONObject ret = Util.makePostRequestWithToken(ob.toString(), path, ZenrivoKidsApplication.getToken());
        // A null reply is replaced by an empty object, so the task's result is never null.
        if (ret != null) {
            return ret;
        }
        return new JSONObject();
    }

}
