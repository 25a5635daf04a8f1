/*
 * Sends a background GET to the task plan sign endpoint with the application token. child_id,
 * task_id and key go into the query, with key added exactly as given. When the request returns
 * null, an empty JSONObject is returned instead.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetTaskPlansSign extends AsyncTask<String, Integer, JSONObject> {

    private int child_id;
    private int task_id;
    private String key;
    public GetTaskPlansSign(int child_id,int task_id,String key){
        this.child_id = child_id;
        this.task_id = task_id;
        this.key = key;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        JSONObject object = Util.makeGetRequest("https://www.eyecare.example/api/v5/task_plans/sign"+"?child_id="+child_id+"&task_id="+task_id+"&key="+key, ZenrivoKidsApplication.getToken());
        return object!=null?object:new JSONObject();
    }
}
