/*
 * Uploads a chat image by passing the constructor's bitmap, user id and title id to Util's
 * chat-image PUT on the photo endpoint with the app's token. It returns an empty JSONObject
 * instead of null.
 */
package cn.zenrivo.akesokid.thread;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PutChatImage extends AsyncTask<Bitmap, Integer, JSONObject> {
Bitmap bitmap;
    int title_id,id;

    /**
     * The constructor takes id before title_id, the reverse of the order in the field declaration,
     * so callers must pass them in that order.
     */
    public PutChatImage(Bitmap bitmap, int id, int title_id) {
        this.bitmap = bitmap;
        this.title_id = title_id;
        this.id = id;
    }

    protected JSONObject doInBackground(Bitmap... params) {
        JSONObject  originJson = Util.makePutChatImageRequest(bitmap, "https://www.eyecare.example/api/v3/users/photo", ZenrivoKidsApplication.getToken(),id,title_id);
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
