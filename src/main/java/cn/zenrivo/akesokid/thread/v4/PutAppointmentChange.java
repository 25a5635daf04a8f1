/*
 * Changes an existing appointment with an HTTP PUT. The child id and the appointment id fill the
 * path, and the merchant, note and start time form the body, which is sent with the session token.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PutAppointmentChange extends AsyncTask<String, Integer, JSONObject>{
    int id = 0;
    int merchant_id = 0;
    int order_id = 0;
    String note = "";
    String start_at = "";
    public PutAppointmentChange(int id, int merchant_id, int order_id, String note, String start_at) {
        super();
        this.id = id;
        this.merchant_id = merchant_id;
        this.order_id = order_id;
        this.note = note;
        this.start_at = start_at;
    }
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject ob = new JSONObject();
        try {
            ob.put("merchant_id", merchant_id);
            ob.put("note", note);
            ob.put("start_at", start_at);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes the full request body to the error log on every run.
        Log.e("ob", ob.toString());
        String url = "https://www.visionapp.example/api/v4/children/id/appointments/xxx";
        // Each placeholder occurs once, and neither numeric value can contain the other
        // placeholder. Child 3 with order 15 therefore gives .../children/3/appointments/15 in
        // either replace order.
        String path = url.replace("id", ""+id).replace("xxx", ""+order_id);
        JSONObject ret = Util.makePutRequest(ob.toString(), path, ZenrivoKidsApplication.getToken());
        // A null reply becomes an empty object, which keeps the result non-null.
        if (ret != null) {
            return ret;
        }
        return new JSONObject();
    }

}
