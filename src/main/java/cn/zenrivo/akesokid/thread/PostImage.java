/*
 * Uploads one image for a child's eye examination with the stored token. The constructor takes the
 * bitmap, the examination id and a sequence number. doInBackground fills the child id and
 * examination id into the upload path and hands all three to the request helper.
 */
package cn.zenrivo.akesokid.thread;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostImage extends AsyncTask<String, Integer, JSONObject>{

    Bitmap bitmap;
    int eye_examination_id;
    int sequence;
	
	public PostImage (Bitmap bitmap, int eye_examination_id, int sequence){
		this.bitmap = bitmap;
		this.eye_examination_id = eye_examination_id;
		this.sequence = sequence;
	}

    @Override
    protected JSONObject doInBackground(String... params) {
    	String url = "https://www.eyecare-service.example/api/v3/children/id/eye_examinations/xxx/upload";
    	// The child id replaces id first, then the examination id replaces xxx; for child 5 and
    	// examination 9 the path is children/5/eye_examinations/9/upload.
    	url = url.replace("id", "" + ZenrivoKidsApplication.getApp().getChildInfo().getId());
    	url = url.replace("xxx", "" + eye_examination_id);
 
        JSONObject responseObject = Util.makePostRequest(bitmap, sequence, url, ZenrivoKidsApplication.getToken());

        if(null != responseObject){
            return responseObject;
        }else{
            return new JSONObject();
        }
    }
}
