/*
 * Asks the server to switch a user's language with a GET carrying the user id, the language code
 * and the session token. The result is the reply, or an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetLanguagesSwitch extends AsyncTask<String, Integer, JSONObject>{
	private String lang;
	/**
	 * The initial value of 1 is always replaced by the constructor argument.
	 */
	private int user_id = 1;
	
	public GetLanguagesSwitch(int user_id,String lang) {
		super();
		this.user_id = user_id;
		this.lang = lang;
	}

	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/languages/switch";
		// lang is appended without URL encoding, so user 3 with "en" gives ?user_id=3&lang=en.
		url = url + "?user_id=" + this.user_id + "&lang=" + this.lang;
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}
}
