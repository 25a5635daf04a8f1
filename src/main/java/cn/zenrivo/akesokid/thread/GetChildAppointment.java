/*
 * Background task that fetches one page of a user's appointments, filtered by state, using the
 * application's token. It returns the server's JSON, or an empty JSONObject when the reply is
 * null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 获取孩子的预约
 */

public class GetChildAppointment extends AsyncTask<String,Integer,JSONObject> {
    String url="";
    int page=1;
    int userId=0;
    /**
     * Stays PENDING (1) unless the three-argument constructor supplies another value, such as
     * CONFIRMED (3) or DONE (4).
     */
    int state = 1;//预约状态

    public static final int PENDING = 1;
    public static final int CONFIRMED = 3;
    public static final int DONE = 4;


    public GetChildAppointment() {
    }


    public GetChildAppointment(int userId,int page) {
        this.page = page;
        this.userId = userId;
    }

    public GetChildAppointment(int userId, int page, int state) {
        this.page = page;
        this.userId = userId;
        this.state = state;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // userId goes in the path; page and state go in the query. For example, userId 7, page 2
        // and CONFIRMED give .../users/7/appointments?page=2&state=3.
        url="https://www.visioncare.example/api/v3/users/xxx/appointments".replace("xxx",""+userId)+"?page="+page+"&state="+state;
        JSONObject jsonObject= Util.makeGetRequest(url,ZenrivoKidsApplication.getToken());
        if (jsonObject!=null){
            return jsonObject;
        }
        return new JSONObject();
    }
}
