/*
 * Fetches one page of recommended institutions or doctors for a city on a background thread with
 * the user's token. It passes back the JSON reply, or an empty object in its place.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 推荐的机构或医生, type 为 organization 或 doctor
 */
public class GetOrganizationsRecommend extends AsyncTask<String, Integer, JSONObject> {
    private String location_name;
    private String type;
    private int page;

    public GetOrganizationsRecommend(String location_name, String type, int page) {
        this.location_name = location_name;
        this.type = type;
        this.page = page;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // The three values go into the query unencoded. Page is an int, so page 2 appends &page=2.
        JSONObject result = Util.makeGetRequest(Configurations.GET_ORGANIZATION_RECOMMEND + "?location_name=" + location_name
                + "&type=" + type + "&page=" + page, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
