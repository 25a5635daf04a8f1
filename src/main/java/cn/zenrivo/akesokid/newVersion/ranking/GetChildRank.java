package cn.zenrivo.akesokid.newVersion.ranking;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * Fetches one child's current place (data.index, data.valid) in the ranking of the given type on
 * the given date. The execute arguments are not used.
 */
public class GetChildRank extends AsyncTask<String, Integer, JSONObject> {

    private int child_id;
    private String date;
    private String type;

    public GetChildRank(int child_id, String date, String type) {
        this.child_id = child_id;
        this.date = date;
        this.type = type;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        JSONObject object = Util.makeGetRequest(Configurations.GET_RANKS_CURRENT + "?child_id=" + child_id + "&date=" + date
                + "&type=" + type, ZenrivoKidsApplication.getToken());
        // A failed request yields an empty object instead of null.
        return object != null ? object : new JSONObject();
    }
}
