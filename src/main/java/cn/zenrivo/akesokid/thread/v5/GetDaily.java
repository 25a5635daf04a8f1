/*
 * Fetches one day's report for a child, passing the child id and date as query parameters on a GET
 * authorised by the application's token. The result is the reply, or an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetDaily extends AsyncTask<String, Integer, JSONObject> {
	String date = "";
	int id;
	String token;
	
	public GetDaily(String token, String date, int id) {
		super();
		this.token = token;
		this.date = date;
		this.id = id;
	}

	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/reports/daily";
		// The date is appended unencoded, so it must already be URL-safe.
		url = url + "?child_id=" + id + "&date=" + this.date;
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
