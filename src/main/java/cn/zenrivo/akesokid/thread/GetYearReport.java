/*
 * Fetches the report state of the current child, optionally for one date, with the stored token;
 * the no-argument constructor leaves the date empty, so the request carries no date.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetYearReport extends AsyncTask<String, Integer, JSONObject>{

	String date = "";
	
	public GetYearReport() {}
	
	public GetYearReport(String date) {
		this.date = date;
	}

    @Override
    protected JSONObject doInBackground(String... params) {
    	
    	String url;
    	
    	// Both branches substitute the child id for the path placeholder; only a non-empty date
    	// adds ?date=, sent without encoding. A null date throws here, so the empty string means
    	// none.
    	if (date.equals(""))
    		url = "https://www.eyecare-service.example/api/v3/users/id/report_state".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId());
    	else
    		url = "https://www.eyecare-service.example/api/v3/users/id/report_state".replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId()) + "?date=" + date;
    	
        JSONObject responseObject = Util.makeGetRequest(url , ZenrivoKidsApplication.getToken());

        if(null != responseObject) {

            return responseObject;
        }
        else {
            return new JSONObject();
        }
    }
}
