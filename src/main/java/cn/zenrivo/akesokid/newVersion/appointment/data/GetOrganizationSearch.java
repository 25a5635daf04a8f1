/*
 * Runs a paged search for institutions by name within a type on a background thread. It returns
 * the JSON reply, or an empty object when none arrives.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.net.Uri;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 按名称搜索机构
 */
public class GetOrganizationSearch extends AsyncTask<String, Integer, JSONObject> {
    private String query;
    private int page;
    private String type;

    public GetOrganizationSearch(String query, int page, String type) {
        this.query = query;
        this.page = page;
        this.type = type;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Only the free-text query is encoded, since it can hold spaces, Chinese characters or
        // '&'. Page and type are appended as they are.
        JSONObject result = Util.makeGetRequest(Configurations.GET_ORGANIZATION_SEARCH + "?query=" + Uri.encode(query)
                + "&page=" + page + "&type=" + type, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
