/*
 * Creates an appointment for a specific user with a merchant, posting to that user's appointments
 * path with the stored token. The user id is placed into the path, and the start time is the given
 * date or else the current moment. The note is sent with # appended, and a null response becomes
 * an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PostCreatChildAppointment extends AsyncTask<String, Integer, JSONObject>{
    JSONObject json;
    String token = "";
    int merchantId = 0;
    /**
     * Only the four-argument constructor sets userId; otherwise it stays 0 and the path becomes
     * users/0/appointments.
     */
    int userId = 0;
    String work = "";
    String time = "";
    String note = "";
    String date = "";
    public PostCreatChildAppointment() {

    }

    public PostCreatChildAppointment(int userId , int merchantId , String date , String note) {
        this.userId = userId;
        this.merchantId = merchantId;
        this.note = note;
        this.date = date;
    }

    public PostCreatChildAppointment(String token , int merchantId) {
        this.token = token;
        this.merchantId = merchantId;
        this.work = work;
    }

    @Override
    protected JSONObject doInBackground(String... params) {

        String url = "https://www.eyecare-service.example/api/v3/users/xxx/appointments";
        // For userId 7 the path becomes users/7/appointments.
        url = url.replace("xxx" , "" + userId);
        if (date != null && !date.equals("")){
            time = date;
        }else {
            long lcc_time = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            time = sdf.format(new Date(lcc_time));
        }
        try {
            json = new JSONObject();
            json.put("merchant_id" , merchantId);
            json.put("start_at" , time);
            // A note "abc" is sent as "abc#" and an empty note as "#"; the body carries no work
            // key.
            json.put("note" , note + "#");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored application token is sent here, not the token field.
        JSONObject responseObject = Util.makePostRequestWithToken(json.toString(), url , ZenrivoKidsApplication.getToken());
        if(null != responseObject){

            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
