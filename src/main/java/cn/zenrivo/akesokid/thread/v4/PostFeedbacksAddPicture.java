/*
 * Attaches one bitmap to an existing feedback. The feedback id goes into the path, and the image,
 * its sequence number and the token are passed to Util.makePostRequest. A null reply becomes an
 * empty object.
 */
package cn.zenrivo.akesokid.thread.v4;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.constant.Util;

import org.json.JSONObject;

public class PostFeedbacksAddPicture extends AsyncTask<String, Integer, JSONObject> {
	Bitmap bitmap;
	int sequence, feedback_id;
	public PostFeedbacksAddPicture(Bitmap bitmap, int sequence, int feedback_id) {
		super();
		this.bitmap = bitmap;
		this.sequence = sequence;
		this.feedback_id = feedback_id;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		String url = "https://www.visionapp.example/api/v4/feedbacks/id/add_picture";
		// "id" occurs once in the template, so feedback 7 gives .../feedbacks/7/add_picture.
		String path = url.replace("id", "" + feedback_id);
		JSONObject ret = Util.makePostRequest(bitmap, sequence, path, ZenrivoKidsApplication.getToken());
		if (ret != null) {
			return ret;
		} else {
			return new JSONObject();
		}
	}
}
