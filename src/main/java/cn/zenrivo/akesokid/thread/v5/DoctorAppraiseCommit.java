/*
 * Submits a star rating and review text for one doctor. Both are posted as JSON, with the session
 * token, to a path that holds the doctor id.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAppraiseCommit extends AsyncTask<String, Integer, JSONObject>{
	String star;
	String content;
	String doctorId;
	public DoctorAppraiseCommit(String star, String content, String doctorId) {
		super();
		this.star = star;
		this.content = content;
		this.doctorId = doctorId;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("content", content);
			// star is sent as a JSON string, not a number, because the field is a String.
			ob.put("star", star);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://www.visionapp.example/api/v5/doctors/xxx/appraises";
		// doctorId must be non-null, because String.replace throws NullPointerException on a null
		// replacement. The value is inserted as-is, so doctor "12" gives .../doctors/12/appraises.
		String path = url.replace("xxx", doctorId);
		System.out.println(path);
		JSONObject ret = Util.makePostRequestWithToken(ob.toString(), path, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
