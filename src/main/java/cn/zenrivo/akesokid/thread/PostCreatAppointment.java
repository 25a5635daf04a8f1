/*
 * Creates an appointment with a merchant by posting a JSON body with a caller-supplied token. The
 * constructors set token, merchant, work description, note and optionally a start time.
 * doInBackground picks the start time, fills the json field and posts it to the appointments
 * endpoint, turning a null response into an empty object.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PostCreatAppointment extends AsyncTask<String, Integer, JSONObject>{
    JSONObject json;
    /**
     * Empty strings are the defaults, so with the two-argument constructor work and note are sent
     * as "".
     */
    String token = "";
    int merchantId = 0;
    String work = "";
    String time = "";
    String note = "";
    String date = "";
    public PostCreatAppointment() {

    }

    public PostCreatAppointment(String token , int merchantId) {
        this.token = token;
        this.merchantId = merchantId;
        this.work = work;
    }

    public PostCreatAppointment(String token , int merchantId , String work , String note) {
        this.token = token;
        this.merchantId = merchantId;
        this.work = work;
        this.note = note;
    }

    public PostCreatAppointment(String token , int merchantId , String work , String note , String date) {
        this.token = token;
        this.merchantId = merchantId;
        this.work = work;
        this.note = note;
        this.date = date;
    }


    @Override
    protected JSONObject doInBackground(String... params) {
        String url = "https://www.eyecare-service.example/api/v3/appointments";
        // A caller-given date is used verbatim as start_at; null or empty falls back to the
        // current moment.
        if (date != null && !date.equals("")){
            time = date;
        }else {
            long lcc_time = System.currentTimeMillis();
            // The pattern gives local time in the device's default time zone with milliseconds and
            // a numeric offset, ending for example in 08:30:15.250+0800.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            time = sdf.format(new Date(lcc_time));
        }

        try {
            json = new JSONObject();
            json.put("merchant_id" , merchantId);
            json.put("start_at" , time);
            json.put("work" , work);
            json.put("note" , note);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token field is used here, so the no-argument constructor sends an empty token.
        JSONObject responseObject = Util.makePostRequestWithToken(json.toString(), url, token);
        if(null != responseObject){

            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
