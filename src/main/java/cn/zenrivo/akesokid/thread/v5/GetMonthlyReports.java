/*
 * Fetches a child's monthly report with an authorised GET that sends the child id and date as
 * query parameters. A null reply is replaced by an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetMonthlyReports  extends AsyncTask<String, Integer, JSONObject>{
	private String date;
	private int child_id;
	public GetMonthlyReports(String date,int child_id) {
		super();
		this.date = date;
		this.child_id = child_id;
	}

	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/reports/monthly";
		// The date is appended as given, without URL encoding.
		url = url + "?child_id=" + this.child_id + "&date=" + this.date;
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
