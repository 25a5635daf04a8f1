/*
 * Background task that deletes one appointment under a user, authenticating with the token held by
 * the application object rather than one passed in. It returns the server's JSON, or an empty
 * JSONObject on a null reply or any exception.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class DeleteCancleChildAppointment extends AsyncTask<String,Integer,JSONObject> {
    int userId=0;
    int id=0;
    public DeleteCancleChildAppointment() {
    }


    public DeleteCancleChildAppointment(int userId,int id) {
        this.userId = userId;
        this.id = id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",id);
            Log.e("id",""+id);
            String url="https://www.visioncare.example/api/v3/users/xxx/appointments/id";
            // xxx is replaced first, then every "id". For example, userId 7 and id 15 give
            // .../users/7/appointments/15; no other segment contains "id".
            url=url.replace("xxx",""+userId).replace("id",""+id);
            Log.e("url",""+url);
            JSONObject jsonObject1=Util.makeDeleteRequestWithToken("",url, ZenrivoKidsApplication.getToken());
            if (jsonObject1!=null){
                return jsonObject1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
