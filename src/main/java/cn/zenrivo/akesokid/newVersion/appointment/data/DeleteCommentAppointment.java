/*
 * Sends an authenticated DELETE for one appointment comment on a background thread and passes the
 * JSON reply on, with an empty object in its place when no reply is returned.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 删除预约评价 (used when one of its pictures failed to upload)
 */
public class DeleteCommentAppointment extends AsyncTask<String, Integer, JSONObject> {
    private int comment_id;

    public DeleteCommentAppointment(int comment_id) {
        this.comment_id = comment_id;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // String.replace swaps every occurrence of "id" in the template for the comment number, so
        // comment 57 puts 57 where the template had id.
        String url = Configurations.DELETE_COMMENT_APPOINTMENTS.replace("id", "" + comment_id);
        JSONObject result = Util.makeDeleteRequestWithToken("", url, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
