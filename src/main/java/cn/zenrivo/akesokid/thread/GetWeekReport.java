/*
 * Fetches the weekly report for a given child and date with the stored token. Unlike the tasks
 * that read the child from the application, this one takes the child id from the constructor. The
 * date is appended as given, without encoding.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetWeekReport extends AsyncTask<String, Integer, JSONObject>{

	private String date;
	private int child_id;
	
	
	public GetWeekReport (String date , int child_id){
		this.date = date;
		this.child_id = child_id;
	}
	
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject responseObject = Util.makeGetRequest("https://www.eyecare-service.example/api/v5/reports/weekly?child_id=" + child_id + "&date=" + date  , ZenrivoKidsApplication.getToken());

        if(null != responseObject){

            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
