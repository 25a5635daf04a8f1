/*
 * Uploads an avatar bitmap in a PUT to the user's avatar path, using the Util overload that takes
 * a Bitmap and the app's stored token. A null reply becomes an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PutAvatar extends AsyncTask<Bitmap, Integer, JSONObject> {
    Bitmap bitmap;
    int id;

    public PutAvatar(Bitmap bitmap, int id) {
        this.bitmap = bitmap;
        this.id = id;
    }

    /**
     * The bitmap comes from the constructor, and any Bitmap arguments given to execute are
     * ignored; id 5 gives .../users/5/avatar.
     */
    protected JSONObject doInBackground(Bitmap... params) {
        JSONObject originJson;
        originJson = Util.makePutRequest(bitmap, "https://www.eyecare.example/api/v3/users/id/avatar".replace("id", "" + id), ZenrivoKidsApplication.getToken());
        if (originJson != null) {
            return originJson;
        } else {
            originJson = new JSONObject();
            return originJson;
        }
    }

}
