/*
 * Declares an appointment task whose constructor stores nothing and whose background step returns
 * null, so onPostExecute receives null.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import org.json.JSONObject;

public class PutAppointments extends AsyncTask<String, Integer, JSONObject> {

    int id;
    String stratTime;

    public PutAppointments(int id, String stratTime) {
    }

    protected JSONObject doInBackground(String... params) {
        return null;
    }


}
