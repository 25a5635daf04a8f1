/*
 * Cancels an appointment for the current child with a DELETE that can carry a cancellation reason;
 * the child id is read from application state and order_id fills the appointment slot. Any
 * exception during the request is caught, and both that case and a null reply return an empty
 * JSONObject.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAppointment extends AsyncTask<String, Integer, JSONObject> {
    int id = 0;
    int order_id = 0;
    String cancelled_reason = "";

    public DeleteAppointment() {
    }

    public DeleteAppointment(int id, int order_id) {
        this.id = id;
        this.order_id = order_id;
    }

    public DeleteAppointment(int order_id, String cancelled_reason) {
        this.id = id;
        this.order_id = order_id;
        this.cancelled_reason = cancelled_reason;
    }

    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        // The reason key is added only when cancelled_reason is non-empty, so the two-int and
        // no-argument constructors, which leave it as "", send "{}".
        if (!cancelled_reason.equals("")) {
            try {
                jsonObject.put("cancelled_reason", cancelled_reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject originJson = null;
        try {
            // Child 7 with order_id 15 gives .../children/7/appointments/15.
            originJson = Util.makeDeleteRequestWithToken(jsonObject.toString(), "https://www.eyecare.example/api/v4/children/id/appointments/xxx".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()).replace("xxx", "" + order_id), ZenrivoKidsApplication.getToken());
            if (originJson != null) {
                return originJson;
            } else {
                originJson = new JSONObject();
                return originJson;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }

}
