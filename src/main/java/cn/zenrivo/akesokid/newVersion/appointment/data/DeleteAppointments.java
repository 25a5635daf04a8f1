package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 取消预约
 */
public class DeleteAppointments extends AsyncTask<String, Integer, JSONObject> {
    private String id; // 预约id

    public DeleteAppointments(String id) {
        this.id = id;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // The literal holds "id" only as the last path segment, so the URL ends in the appointment
        // id.
        String url = "https://www.app.example/api/v5/appoints/id";
        url = url.replace("id", id);
        JSONObject result = Util.makeDeleteRequestWithToken("", url, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
