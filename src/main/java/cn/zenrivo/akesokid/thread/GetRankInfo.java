/*
 * Fetches the current child's ranking, optionally for one date and one ranking kind, using the
 * stored token. The URL is built step by step: the base path, then an optional date parameter,
 * then a rank_type chosen from the numeric type. Finally the child id is substituted for the path
 * placeholder.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetRankInfo extends AsyncTask<String, Integer, JSONObject>{

    String date = "";

    /**
     * 0, or any value other than 121, 122 and 123, adds no rank_type parameter.
     */
    int type = 0;

    public GetRankInfo(String date) {
        this.date = date;

    }



    public GetRankInfo(String date , int type) {
        this.date = date;
        this.type = type;

    }


    @Override
    protected JSONObject doInBackground(String... params) {

        String url = "https://www.eyecare-service.example/api/v3/users/id/ranking";

        // The date is inserted as given, without encoding; callers pass "" rather than null for no
        // date, since equals is called on the field.
        if (!date.equals("")){
            url = "https://www.eyecare-service.example/api/v3/users/id/ranking?date=" + date;
        }
        // Without a date the rank type starts the query string
        String separator = date.equals("") ? "?" : "&";
        // With date "d" and type 122 the URL ends in ?date=d&rank_type=out_time; with no date and
        // type 121 it ends in ?rank_type=health_index.
        switch (type) {
            case 121:
                url += separator + "rank_type=health_index";
                break;
            case 122:
                url += separator + "rank_type=out_time";
                break;
            case 123:
                url += separator + "rank_type=lux_day";
                break;
            default:
                break;
        }


        // replace swaps every occurrence of the text id in the whole URL, so nothing appended
        // above may contain that text.
        JSONObject responseObject = Util.makeGetRequest(url.replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()), ZenrivoKidsApplication.getToken());
        if(null != responseObject) {
            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
