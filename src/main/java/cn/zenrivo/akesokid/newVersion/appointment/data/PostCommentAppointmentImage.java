/*
 * Uploads one picture for an existing appointment comment from a background thread. The bitmap and
 * its sequence number go to a URL built from the comment number, with the user's token. The JSON
 * reply, or an empty object when there is none, becomes the result.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 给预约评价添加一张图片, numbered by sequence
 */
public class PostCommentAppointmentImage extends AsyncTask<String, Integer, JSONObject> {
    private Bitmap bitmap;
    private int sequence;
    private int comment_id;

    public PostCommentAppointmentImage(Bitmap bitmap, int sequence, int comment_id) {
        this.bitmap = bitmap;
        this.sequence = sequence;
        this.comment_id = comment_id;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Every "id" in the template is replaced by the comment number, so comment_id 57 puts 57
        // where the template had id.
        String url = Configurations.POST_COMMENT_APPOINTMENTS_IMAGE.replace("id", "" + comment_id);
        // Each call sends a single bitmap, so several pictures need several tasks, each with its
        // own sequence.
        JSONObject result = Util.makePostRequest(bitmap, sequence, url, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
