/*
 * Fetches one eye examination by id with an authorised GET. A null reply becomes an empty object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetEyeExaminations extends AsyncTask<String, Integer, JSONObject> {
	int id = 0;
	public GetEyeExaminations(int id) {
		super();
		this.id = id;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		// id 9 gives .../eye_examinations/9. The default of 0 is always overwritten by the
		// constructor.
		String url = "https://www.visionapp.example/api/v5/eye_examinations" + "/" + id;
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}

}
