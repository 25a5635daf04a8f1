/*
 * Posts a review of an appointment: institution and appointment ids, the user, two scores and the
 * text are packed into a JSON body and sent with the user's token on a background thread. Picture
 * uploads need the comment id from this reply, so they can start only after this task's result
 * arrives.
 */
package cn.zenrivo.akesokid.newVersion.appointment.data;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

/**
 * @类描述 评价预约; the reply's data.id is the comment the pictures are then attached to
 */
public class PostCommentAppointments extends AsyncTask<String, Integer, JSONObject> {
    private String organization_id; // 机构id
    private String mid; // 预约id
    private String user_id;
    /**
     * No range check is made here, so any int is sent.
     */
    private int organization_value; // 机构评分 1-5
    private int server_value; // 服务评分 1-5
    private String content;

    public PostCommentAppointments(String organization_id, String mid, String user_id, int organization_value, int server_value, String content) {
        this.organization_id = organization_id;
        this.mid = mid;
        this.user_id = user_id;
        this.organization_value = organization_value;
        this.server_value = server_value;
        this.content = content;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // The scores go out as JSON numbers and the ids as strings; scores of 4 and 5 give
        // "organization_value":4 and "server_value":5.
        JSONObject param = new JSONObject();
        try {
            param.put("organization_id", organization_id);
            param.put("mid", mid);
            param.put("user_id", user_id);
            param.put("organization_value", organization_value);
            param.put("server_value", server_value);
            param.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject result = Util.makePostRequestWithToken(param.toString(), Configurations.POST_COMMENT_APPOINTMENTS, ZenrivoKidsApplication.getToken());
        if (result != null) {
            return result;
        }
        return new JSONObject();
    }
}
