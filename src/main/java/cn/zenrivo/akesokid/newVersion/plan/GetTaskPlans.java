/*
 * Fetches the task plan list for one child on a background thread, using a GET request that
 * carries child_id and the application token. When the request returns null, an empty JSONObject
 * is returned instead.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetTaskPlans extends AsyncTask<String, Integer, JSONObject> {

    private int child_id;
    public GetTaskPlans(int child_id){
        this.child_id = child_id;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        JSONObject object = Util.makeGetRequest("https://www.eyecare.example/api/v5/task_plans"+"?child_id="+child_id, ZenrivoKidsApplication.getToken());
        return object!=null?object:new JSONObject();
    }
}
