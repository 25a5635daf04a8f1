/*
 * Builds a GET query for institutions from city, type, sort order, position and page, optionally
 * narrowed to service aliases, and runs it off the main thread with the user's token. The
 * six-argument constructor passes null services, which leads to the same URL as an empty array.
 * The reply, or an empty object, becomes the task's result.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 可预约的机构列表
 * Empty filters are sent as empty values. The chosen service aliases go out comma-separated, and
 * the parameter is left out when there are none.
 */
public class GetOrganization extends AsyncTask<String, Integer, JSONObject> {
    private String location_name; // 城市
    private String type; // 机构类型
    private String place; // 排序方式
    private String longitude;
    private String latitude;
    private int page;
    /**
     * Holds alias strings; when it is null or empty, no services parameter is added.
     */
    private JSONArray services; // 服务项目 alias

    public GetOrganization(String location_name, String type, String place, String longitude, String latitude, int page) {
        this(location_name, type, place, longitude, latitude, page, null);
    }

    public GetOrganization(String location_name, String type, String place, String longitude, String latitude, int page, JSONArray services) {
        this.location_name = location_name;
        this.type = type;
        this.place = place;
        this.longitude = longitude;
        this.latitude = latitude;
        this.page = page;
        this.services = services;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Values are concatenated as given, without encoding, so a null field appears in the URL
        // as the text null.
        String url = Configurations.GET_ORGANIZATION + "?location_name=" + location_name + "&type=" + type
                + "&place=" + place + "&longitude=" + longitude + "&latitude=" + latitude + "&page=" + page;
        if (services != null && services.length() > 0) {
            try {
                // join writes each string in its JSON form, quotes included, so ["a","b"] gives
                // "a","b", and removing the quotes leaves a,b.
                url += "&services=" + services.join(",").replace("\"", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject result = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
