/*
 * Opens a session from a unionid and a language by posting both as JSON with an empty token
 * string. The result is the parsed reply, or an empty object when the request returns null.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSessionsAuthorize extends AsyncTask<String, Integer, JSONObject> {
	String 	unionid;
	String 	lang = "";
	

	public PostSessionsAuthorize(String unionid, String lang) {
		super();
		this.unionid = unionid;
		this.lang = lang;
	} 

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject ob = new JSONObject();
		try {
			// A null unionid leaves its key out, so only "lang" is sent.
			ob.put("unionid", unionid);
			ob.put("lang", lang);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v5/sessions/authorize";
		JSONObject ret = Util.makePostRequest(ob.toString(), url, "");
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}
}
