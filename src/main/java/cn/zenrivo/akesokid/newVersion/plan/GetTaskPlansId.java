/*
 * Fetches one task plan for a child on a background thread, with the application token. task_id
 * goes into the request path and child_id into the query. A null response becomes an empty
 * JSONObject.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class GetTaskPlansId extends AsyncTask<String, Integer, JSONObject> {

    private int child_id;
    private int task_id;

    public GetTaskPlansId (int task_id,int child_id){
        this.task_id = task_id;
        this.child_id = child_id;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        // The literal "id" path segment is replaced by the task number, so task 7 makes the path
        // end in "/task_plans/7".
        JSONObject object = Util.makeGetRequest("https://www.eyecare.example/api/v5/task_plans/id".replace("id",task_id+"")+"?child_id="+child_id, ZenrivoKidsApplication.getToken());
        return object!=null?object:new JSONObject();
    }
}
