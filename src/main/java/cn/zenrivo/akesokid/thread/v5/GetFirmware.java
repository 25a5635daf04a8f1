/*
 * Looks up app files held on the server for a device type, using an authorised GET that sends the
 * device type and a secondary type as query parameters. The result is the reply, or an empty
 * object.
 */
package cn.zenrivo.akesokid.thread.v5;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetFirmware extends AsyncTask<String, Integer, JSONObject>{
	private String device_type;
	private int second_type = 1;
	/**
	 * The one-argument form keeps second_type at 1.
	 */
	public GetFirmware(String device_type) {
		super();
		this.device_type = device_type;
		second_type = 1;
	}
	public GetFirmware(String device_type,int second_type) {
		super();
		this.device_type = device_type;
		this.second_type = second_type;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v5/server_app_files";
		// The one-argument constructor with device_type "x" gives ?device_type=x&second_type=1.
		// device_type is not encoded.
		url += "?device_type=" + device_type + "&second_type=" + second_type;
		JSONObject ret = Util.makeGetRequest(url, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		}
		return new JSONObject();
	}
}
