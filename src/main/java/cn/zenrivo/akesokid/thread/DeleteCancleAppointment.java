/*
 * Background task that deletes an appointment with a DELETE whose body is {"id": id} and whose
 * path ends in that id. The server's JSON is returned as is. A null reply or any exception yields
 * an empty JSONObject instead.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class DeleteCancleAppointment extends AsyncTask<String,Integer,JSONObject> {

    String token="";
    int id=0;
    public DeleteCancleAppointment() {
    }


    public DeleteCancleAppointment(String token,int id) {
        this.token = token;
        this.id = id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",id);
            // Uses the token passed to the constructor; the no-argument constructor leaves it
            // empty and id at 0.
            JSONObject jsonObject1=Util.makeDeleteRequestWithToken(jsonObject.toString(),"https://www.visioncare.example/api/v3/appointments/"+id,token);
            if (jsonObject1!=null){
                return jsonObject1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
