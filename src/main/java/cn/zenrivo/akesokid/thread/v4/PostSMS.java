/*
 * Requests a sign-in text for the given mobile number by posting {"mobile": ...} with the current
 * session token, and returns the reply or an empty object.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSMS extends AsyncTask<String, Integer, JSONObject> {
	String mobile;

	public PostSMS(String mobile) {
		super();
		this.mobile = mobile;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject ob = new JSONObject();
		try {
			// A null mobile removes the key, so the body would be {}.
			ob.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v4/sessions/sign_in_sms";
		JSONObject ret = Util.makePostRequestWithToken(ob.toString(), url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
