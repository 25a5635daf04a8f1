/*
 * Sends one chat message on a doctor channel, either text or an image, to the same channel_logs
 * endpoint with the stored token. Each constructor records the channel and its payload and sets
 * upType. doInBackground branches on that flag: text becomes a JSON body, while an image goes to
 * the image helper together with the channel id.
 */
package cn.zenrivo.akesokid.thread;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDoctorChat extends AsyncTask<String, Integer, JSONObject> {
    int channel_id;
    /**
     * 0 selects the text path and 1 the image path; each constructor sets one payload and leaves
     * the other null.
     */
    int upType = 0;
    String content;
    Bitmap image;
    public PostDoctorChat(int channel_id,Bitmap image){
        this.channel_id = channel_id;
        this.image = image;
        upType = 1;
    }
    public PostDoctorChat(int channel_id,String content){
        this.channel_id = channel_id;
        this.content = content;
        upType = 0;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject responseObject;
        JSONObject jsonObject = new JSONObject();
        // The text branch posts a body with channel_id as a number and content as a string.
        if(upType==0){
            try {
                jsonObject.put("channel_id", channel_id);
                jsonObject.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            responseObject = Util.makePostRequestWithToken(jsonObject.toString() ,"https://www.eyecare-service.example/api/v5/channel_logs" , ZenrivoKidsApplication.getToken()  );
            if(null != responseObject){

                return responseObject;
            }else{
                return new JSONObject();
            }
        }else{

            // Both branches return an empty object rather than null when the helper yields
            // nothing.
            responseObject = Util.makePostImageRequestWithToken(image ,"https://www.eyecare-service.example/api/v5/channel_logs" , ZenrivoKidsApplication.getToken() ,channel_id  );
            if(null != responseObject){

                return responseObject;
            }else{
                return new JSONObject();
            }
        }


    }
}
