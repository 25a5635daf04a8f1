/*
 * Requests channels for one child, asking for page 1 with a limit of 1, so at most one channel is
 * requested. The session token authorises the GET.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetChannels  extends AsyncTask<String, Integer, JSONObject>{
	String child_id = "";
	public GetChannels(String child_id) {
		super();
		this.child_id = child_id;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/channels";
		// child_id is appended unencoded, so "5" yields ?child_id=5&page=1&limit=1.
		url += "?child_id=" + child_id + "&page=1&limit=1";
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}
	
}
