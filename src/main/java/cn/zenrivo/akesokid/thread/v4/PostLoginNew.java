/*
 * Logs in with either a password or a verification code. Source, email, phone and language always
 * go into the body, followed by either the password or the code. The body is posted with an empty
 * token string.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostLoginNew extends AsyncTask<String, Integer, JSONObject> {
	String 	source = "";
	String 	email = "";
	String 	phone = "";
	String 	password = "";
	String 	code = "";
	String  lang = "";

	public PostLoginNew(String source, String email, String phone,
			String password, String code ,String lang) {
		super();
		this.source = source;
		this.email = email;
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.lang = lang;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("source", source);
			ob.put("email", email);
			ob.put("phone", phone);
			ob.put("lang", lang);
			// password must be non-null. An empty string selects code login, so the body never
			// carries both keys; for example, password "" with code "1234" sends only "code".
			if (!password.equals("")) {
				ob.put("password", password);
			} else {
				ob.put("code", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v5/sessions";
		// A null reply is replaced by an empty object, so callers always receive a JSONObject.
		JSONObject ret = Util.makePostRequest(ob.toString(), url, "");
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
