/*
 * Asks the server to send a verification code. The source, email, phone and code type are passed
 * as query parameters on a GET with the session token. The result is the reply, or an empty
 * object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.net.Uri;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetCodes extends AsyncTask<String, Integer, JSONObject>{
	String 	source = "";
	String 	email = "";
	String 	phone = "";
	String 	type = "";
	
	/**
	 * The "" field defaults are always overwritten by these arguments, so null arguments stay
	 * null.
	 */
	public GetCodes(String source, String email, String phone, String type) {
		super();
		this.source = source;
		this.email = email;
		this.phone = phone;
		this.type = type;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/codes/send_code";
		// Values are URL-encoded, so characters such as '&' or '+' reach the server intact; null
		// fields appear as "null".
		url += "?source=" + Uri.encode(source) + "&email=" + Uri.encode(email) + "&phone=" + Uri.encode(phone) + "&type=" + Uri.encode(type);
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		// A null reply is replaced by an empty object, so the task's result is never null.
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
