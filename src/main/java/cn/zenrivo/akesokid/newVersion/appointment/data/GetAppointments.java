package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 我的预约列表
 * state filters by appointment state ("" for all). It is also sent as draw, which the reply
 * echoes, so callers can drop a reply for a tab the user has left.
 */
public class GetAppointments extends AsyncTask<String, Integer, JSONObject> {
    private String user_id;
    private int page;
    private String state;

    public GetAppointments(String user_id, int page, String state) {
        this.user_id = user_id;
        this.page = page;
        this.state = state;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = Util.makeGetRequest(Configurations.GET_APPOINTMWNTS + "?user_id=" + user_id + "&page=" + page
                + "&state=" + state + "&draw=" + state, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
