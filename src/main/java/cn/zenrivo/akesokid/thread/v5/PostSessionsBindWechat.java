/*
 * Binds a phone number to an external account identified by unionid and openid. The phone,
 * verification code, both ids, nickname, avatar URL and language are posted as one JSON body with
 * an empty token string. The result is the reply, or an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSessionsBindWechat extends AsyncTask<String, Integer, JSONObject> {
	String 	phone;
	String 	code;
	String 	unionid;
	String 	openid;
	String 	nickname;
	String 	headimgurl;
	String 	lang = "";
	
	public PostSessionsBindWechat(String phone, String code, String unionid,
			String openid, String nickname, String headimgurl, String lang) {
		super();
		this.phone = phone;
		this.code = code;
		this.unionid = unionid;
		this.openid = openid;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.lang = lang;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject ob = new JSONObject();
		// Seven keys are set here. Any null value omits its key, so a null headimgurl sends only
		// six.
		try {
			ob.put("phone", phone);
			ob.put("code", code);
			ob.put("unionid", unionid);
			ob.put("openid", openid);
			ob.put("nickname", nickname);
			ob.put("headimgurl", headimgurl);
			ob.put("lang", lang);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v5/sessions/bind_wechat";
		// The empty token string is passed as-is, and a null reply is replaced by an empty object
		// below.
		JSONObject ret = Util.makePostRequest(ob.toString(), url, "");
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
