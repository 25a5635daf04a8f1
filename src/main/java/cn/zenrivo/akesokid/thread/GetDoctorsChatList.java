/*
 * Background task that fetches chat log entries for a channel from the v5 channel_logs endpoint
 * with the application's token, capped by limit. A non-zero channel_log_id is added to the query;
 * zero leaves it out. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetDoctorsChatList extends AsyncTask<String,Integer,JSONObject> {
    int channel_id = 0;
    int channel_log_id = 0;
    int limit = 0;


    public GetDoctorsChatList(int channel_id, int channel_log_id, int limit) {
        this.channel_id = channel_id;
        this.channel_log_id = channel_log_id;
        this.limit = limit;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        String url = "";
        // Zero acts as "no starting log". Channel 6, log 0 and limit 20 give
        // ?channel_id=6&limit=20. Log 130 adds &channel_log_id=130 before the limit.
        if (channel_log_id == 0) {
            url = "https://www.visioncare.example/api/v5/channel_logs?channel_id=" + channel_id + "&limit=" + limit;
        } else {
            url = "https://www.visioncare.example/api/v5/channel_logs?channel_id=" + channel_id + "&channel_log_id=" + channel_log_id + "&limit=" + limit;
        }
        JSONObject jsonObject = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if (jsonObject != null) {
            return jsonObject;
        }
        return new JSONObject();
    }
}
