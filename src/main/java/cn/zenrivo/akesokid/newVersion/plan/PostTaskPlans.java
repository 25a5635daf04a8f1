/*
 * Posts the join request in the background with the application's token, using the ids fixed at
 * construction, and hands the server's JSON reply to the caller.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins one child to a task plan; the body is {"child_id": ..., "task_id": ...}. The execute
 * arguments are not used.
 */
public class PostTaskPlans extends AsyncTask<String, Integer, JSONObject> {

    private int child_id;
    private int task_id;

    public PostTaskPlans(int child_id, int task_id) {
        this.child_id = child_id;
        this.task_id = task_id;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        JSONObject body = new JSONObject();
        try {
            body.put("child_id", child_id);
            body.put("task_id", task_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs on the AsyncTask's background thread, so the network call stays off the main
        // thread.
        JSONObject object = Util.makePostRequestWithToken(body.toString(), Configurations.POST_TASK_PLANS, ZenrivoKidsApplication.getToken());
        // A missing reply becomes an empty object, so a caller reading the result never gets null
        // and simply finds no keys.
        return object != null ? object : new JSONObject();
    }
}
