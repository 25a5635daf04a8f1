/*
 * Fetches the vision calculator's option lists with a GET request that carries the application
 * token, on a background thread. A null response is replaced by an empty JSONObject, so
 * onPostExecute always receives a non-null object.
 */
package cn.zenrivo.akesokid.newVersion.healthServer.calculate;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetCalculatorSelector extends AsyncTask<String, Integer, JSONObject>{

	/**
	 * 获取视力计算器选择列表
	 */
	@Override
	protected JSONObject doInBackground(String... params) {
		String url = "https://www.eyecare.example/api/v5/forecasts/options";
		JSONObject json = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (json != null) {
			return json;
		}else {
			return new JSONObject() ;
		}
	}

}
