/*
 * Fetches a doctor's reviews with a GET sent without a token, on the same path that review
 * submission posts to. A null reply becomes an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class DoctorAppraiseList  extends AsyncTask<String, Integer, JSONObject>{
	String doctorId;
	public DoctorAppraiseList(String doctorId) {
		super();
		this.doctorId = doctorId;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/doctors/xxx/appraises";
		String path = url.replace("xxx", doctorId);
		// Prints the built URL to standard output.
		System.out.println(path);
		JSONObject ret = Util.makeGetRequestWithOutToken(path);
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
