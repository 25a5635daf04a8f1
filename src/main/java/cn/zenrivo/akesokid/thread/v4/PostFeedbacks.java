/*
 * Posts the user's feedback text, wrapped as {"feedback": {"content": ...}}, with the session
 * token, and returns the reply or an empty object.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedbacks extends AsyncTask<String, Integer, JSONObject> {
	String content;

	public PostFeedbacks(String content) {
		super();
		this.content = content;
	}
	
	/**
	 * Assigned inside doInBackground before any put, so it is non-null when serialised even if a
	 * put throws.
	 */
	JSONObject json;

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			json = new JSONObject();
			JSONObject ob = new JSONObject();
			ob.put("content", content);
			json.put("feedback", ob);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v4/feedbacks";
		JSONObject ret = Util.makePostRequestWithToken(json.toString(), url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
