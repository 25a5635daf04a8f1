/*
 * Background task that deletes one eye examination record of the child currently held by the
 * application object, using the application's token. It never returns null. A null reply or any
 * exception, including one raised while reading the child info, gives an empty JSONObject.
 */
package cn.zenrivo.akesokid.thread;

import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class DeleteFile extends AsyncTask<String, Integer, JSONObject> {
    int eye_examination_id = 0;

    public DeleteFile(int eye_examination_id) {
        this.eye_examination_id = eye_examination_id;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {
            // The child id fills the id segment, then the record id replaces xxx. For example,
            // child 3 and record 88 give .../children/3/eye_examinations/88.
            JSONObject jsonObject = Util.makeDeleteRequestWithToken("", "https://www.visioncare.example/api/v3/children/id/eye_examinations/xxx".replace("id",ZenrivoKidsApplication.getApp().getChildInfo().getId()+"").replace("xxx",eye_examination_id+""), ZenrivoKidsApplication.getToken());
            if (jsonObject != null) {
                return jsonObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
