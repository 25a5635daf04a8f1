package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Requests a verification code by GET, with every value in the query string.
 */
public class GetCodes extends AsyncTask<String, Integer, JSONObject>{
	String 	source = "";
	String 	email = "";
	String 	phone = "";
	String 	type = "";
	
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
		url += "?source=" + enc(source) + "&email=" + enc(email) + "&phone=" + enc(phone) + "&type=" + enc(type);
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
