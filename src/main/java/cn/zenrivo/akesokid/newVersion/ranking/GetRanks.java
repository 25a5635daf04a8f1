package cn.zenrivo.akesokid.newVersion.ranking;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * Fetches the ranking around one child for a period and a type (out_time or step_count), at most
 * limit rows. The execute arguments are not used.
 */
public class GetRanks extends AsyncTask<String, Integer, JSONObject> {

    private int child_id;
    private String date;
    private String period;
    private String type;
    private int limit;

    public GetRanks(int child_id, String date, String period, String type, int limit) {
        this.child_id = child_id;
        this.date = date;
        this.period = period;
        this.type = type;
        this.limit = limit;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        JSONObject object = Util.makeGetRequest(Configurations.GET_RANKS + "?child_id=" + child_id + "&date=" + date
                + "&period=" + period + "&type=" + type + "&limit=" + limit, ZenrivoKidsApplication.getToken());
        // A failed request yields an empty object instead of null.
        return object != null ? object : new JSONObject();
    }
}
