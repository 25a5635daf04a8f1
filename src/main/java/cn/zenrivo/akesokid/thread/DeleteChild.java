/*
 * Background task that sends a DELETE with an empty body and the supplied token to the user path
 * built from the given id. The result is the server's JSON, or an empty JSONObject when the reply
 * is null or an exception is thrown.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * 删除孩子
 */

public class DeleteChild extends AsyncTask<String, Integer, JSONObject> {
    String token = "";
    int id = 0;

    public DeleteChild() {
    }

    public DeleteChild(String token,int id) {
        this.token = token;
        this.id = id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            // Only the placeholder segment contains "id", so id 9 yields .../api/v3/users/9.
            JSONObject jsonObject1=Util.makeDeleteRequestWithToken("","https://www.visioncare.example/api/v3/users/id".replace("id",""+id), token);
            if (jsonObject1!=null){
                return jsonObject1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
