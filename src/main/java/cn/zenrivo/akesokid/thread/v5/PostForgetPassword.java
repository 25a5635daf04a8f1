/*
 * Resets a forgotten password. The source, email, phone, verification code, and the new password
 * with its confirmation are posted as one JSON body with an empty token string. The result is the
 * reply, or an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostForgetPassword extends AsyncTask<String, Integer, JSONObject> {
	String source;
	String email;
	String phone;
	String code;
	String password;
	String password_confirmation;
	public PostForgetPassword(String source, String email, String phone,
			String code, String password, String password_confirmation) {
		super();
		this.source = source;
		this.email = email;
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.password_confirmation = password_confirmation;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		// Any null argument drops its key, because put with a null value removes the mapping.
		JSONObject ob = new JSONObject();
		try {
			ob.put("source", source);
			ob.put("email", email);
			ob.put("phone", phone);
			ob.put("code", code);
			ob.put("password", password);
			// Both password fields are sent unchanged, and no match check is made here.
			ob.put("password_confirmation", password_confirmation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v5/sessions/forget";
		// A null reply becomes an empty object, so the task's result is never null.
		JSONObject ret = Util.makePostRequest(ob.toString(), url, "");
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
