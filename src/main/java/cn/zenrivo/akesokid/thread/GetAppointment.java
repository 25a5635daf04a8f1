/*
 * Background task that fetches one page of appointments with the supplied token. It returns the
 * server's JSON, or an empty JSONObject on a null reply.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetAppointment extends AsyncTask<String,Integer,JSONObject> {
    String url="",token="";
    /**
     * Stays at the first page when the no-argument or one-argument constructor is used.
     */
    int page=1;
    public GetAppointment() {
    }

    public GetAppointment(String token) {
        this.token = token;
    }

    public GetAppointment(String token, int page) {
        this.token = token;
        this.page = page;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // The url field is rebuilt on each run and the page number is appended below. For example,
        // page 2 gives ...appointments?page=2.
        url="https://www.visioncare.example/api/v3/appointments"+"?page=";
        JSONObject jsonObject= Util.makeGetRequest(url+page,token);
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
