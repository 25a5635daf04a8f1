/*
 * Shows a child's daily eye-health report as a shareable page and lets the user share an image of
 * it. show() passes the report JSON as an extra, and onCreate parses its "data" object into
 * indexHealthData. initView then binds the views, colours the score panels by health index and
 * requests the share report for the date stored for the child. setShareDate fills the plus and
 * minus cards from that response and sets isLoadSuccess. onClick checks that flag before sharing a
 * capture of sv1, fetching the report first if it is still false, while click opens help dialogs
 * for the progress bars' info icons.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.IndexHealthData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ScreenUtils;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.constant.widget.NewReportProgressBar;
import cn.zenrivo.akesokid.dialog.ReportDialog;
import cn.zenrivo.akesokid.thread.v4.GetShareDailyReport;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDailyShareActivity extends Activity implements
		View.OnClickListener, NewReportProgressBar.OnInfoClickListener {
	/**
	 * sv1 is rendered to the bitmap that is shared, so whatever it contains when the share button
	 * is pressed is what appears in the image.
	 */
	ScrollView sv;
	ScrollView sv1;

	TextView tv_outdoor_time_index;
	TextView tv_protect_time_index;
	TextView tv_lux_sum_index;
	TextView tv_close_eye_index;
	TextView tv_eye_load_index;
	TextView tv_bad_posture_index;
	TextView tv_score_info;
	TextView tv_rank_info;
	TextView tv_score_info1;
	TextView tv_rank_info1;

	NewReportProgressBar nrpb_outdoor;
	NewReportProgressBar nrpb_protect_time;
	NewReportProgressBar nrpb_light_intake;
	NewReportProgressBar nrpb_close;
	NewReportProgressBar nrpb_eye_load;
	NewReportProgressBar nrpb_unhealthy_time;
	/**
	 * Each of these views has a twin with a trailing 1 (mtv1, tv_score_info1, tv_rank_info1,
	 * ll_score1); initView writes the same text and colours to both of each pair.
	 */
	MutiTextView mtv;
	MutiTextView mtv1;
	IndexHealthData indexHealthData;
	/**
	 * Starts as an empty object so it is never null; onCreate replaces it with the parsed intent
	 * extra.
	 */
	JSONObject object = new JSONObject();
	LinearLayout ll_score;
	LinearLayout ll_score1;
	
	TextView tv_plus_title;
	TextView tv_plus_sub_index;
	TextView tv_plus_subtitle;
	TextView tv_plus_info;
	TextView tv_minus_title;
	TextView tv_minus_sub_index;
	TextView tv_minus_subtitle;
	TextView tv_minus_info;
	
	/**
	 * The day is computed in the device's default time zone, so the same stored millisecond value
	 * can map to a different day on devices in other zones.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	

	/**
	 * The report travels as a string extra under the key "object"; onCreate reads that same key
	 * and parses it back into a JSONObject.
	 */
	public static void show(Activity activity, JSONObject object) {
		Intent i = new Intent(activity, NewDailyShareActivity.class);
		i.putExtra("object", object.toString());
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_report);
		// This default instance stays in place if parsing throws, so initView can still call its
		// getters.
		indexHealthData = new IndexHealthData();
		try {
			Log.e("ob", object.toString());
			object = new JSONObject(getIntent().getStringExtra("object"));
			// Only the nested "data" object feeds the model; other top-level fields of the extra
			// are not read here.
			indexHealthData = IndexHealthData
					.fromJsonObjectToIndexHealthData(object.optJSONObject("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// initView must run after parsing because it reads indexHealthData for the score text and
		// the colour band.
		initView();
	}

	RelativeLayout rl_title;
	private void initView() {
		sv = (ScrollView) findViewById(R.id.sv);
		sv1 = (ScrollView) findViewById(R.id.sv1);
		findViewById(R.id.tv_share).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_outdoor_time_index = (TextView) findViewById(R.id.tv_outdoor_time_index);
		tv_protect_time_index = (TextView) findViewById(R.id.tv_protect_time_index);
		tv_lux_sum_index = (TextView) findViewById(R.id.tv_lux_sum_index);
		tv_close_eye_index = (TextView) findViewById(R.id.tv_close_eye_index);
		tv_eye_load_index = (TextView) findViewById(R.id.tv_eye_load_index);
		tv_bad_posture_index = (TextView) findViewById(R.id.tv_bad_posture_index);
		tv_score_info = (TextView) findViewById(R.id.tv_score_info);
		tv_rank_info = (TextView) findViewById(R.id.tv_rank_info);
		tv_score_info1 = (TextView) findViewById(R.id.tv_score_info1);
		tv_rank_info1 = (TextView) findViewById(R.id.tv_rank_info1);

		nrpb_outdoor = (NewReportProgressBar) findViewById(R.id.nrpb_outdoor);
		nrpb_protect_time = (NewReportProgressBar) findViewById(R.id.nrpb_protect_time);
		nrpb_light_intake = (NewReportProgressBar) findViewById(R.id.nrpb_light_intake);
		nrpb_close = (NewReportProgressBar) findViewById(R.id.nrpb_close);
		nrpb_eye_load = (NewReportProgressBar) findViewById(R.id.nrpb_eye_load);
		nrpb_unhealthy_time = (NewReportProgressBar) findViewById(R.id.nrpb_unhealthy_time);
		

		tv_plus_title = (TextView) findViewById(R.id.tv_plus_title);
		tv_plus_sub_index = (TextView) findViewById(R.id.tv_plus_sub_index);
		tv_plus_subtitle = (TextView) findViewById(R.id.tv_plus_subtitle);
		tv_plus_info = (TextView) findViewById(R.id.tv_plus_info);
		
		tv_minus_title = (TextView) findViewById(R.id.tv_minus_title);
		tv_minus_sub_index = (TextView) findViewById(R.id.tv_minus_sub_index);
		tv_minus_subtitle = (TextView) findViewById(R.id.tv_minus_subtitle);
		tv_minus_info = (TextView) findViewById(R.id.tv_minus_info);

		
		mtv = (MutiTextView) findViewById(R.id.mtv);
		mtv1 = (MutiTextView) findViewById(R.id.mtv1);
		mtv.setTextLeft(indexHealthData.getHealth_index() + "");
		mtv1.setTextLeft(indexHealthData.getHealth_index() + "");
		tv_score_info = (TextView) findViewById(R.id.tv_score_info);
		tv_score_info1 = (TextView) findViewById(R.id.tv_score_info1);
		tv_rank_info = (TextView) findViewById(R.id.tv_rank_info);
		tv_rank_info1 = (TextView) findViewById(R.id.tv_rank_info1);
		ll_score = (LinearLayout) findViewById(R.id.ll_score);
		ll_score1 = (LinearLayout) findViewById(R.id.ll_score1);
		rl_title=(RelativeLayout) findViewById(R.id.rl_title);
		nrpb_outdoor.setInfoListener(this);
		nrpb_protect_time.setInfoListener(this);
		nrpb_light_intake.setInfoListener(this);
		nrpb_close.setInfoListener(this);
		nrpb_eye_load.setInfoListener(this);
		nrpb_unhealthy_time.setInfoListener(this);
		// scoreUp and scoreDown are read at this moment; with their initial value of 0 the text
		// reads "总加分0,减分0".
		tv_score_info.setText("总加分" + scoreUp + ",减分" + scoreDown);
		tv_score_info1.setText("总加分" + scoreUp + ",减分" + scoreDown);
		
		// Three bands choose the label and colours: above 130 is excellent (green), below 65 is
		// bad (red), and 65 through 130 inclusive is "良" (orange). For example, 130 lands in
		// orange, 131 in green and 64 in red. In each band ll_score, rl_title and ll_score1 get
		// the light shade and both rank labels get the deep shade.
		if (indexHealthData.getHealth_index() > 130) {
			tv_rank_info.setText(getString(R.string.excellent) + " "
					+ getString(R.string.more)
					+ indexHealthData.getUser_ranking() + "%的同龄儿童");
			ll_score.setBackgroundResource(R.color.green_new_share_report);
			rl_title.setBackgroundResource(R.color.green_new_share_report);
			
			tv_rank_info.setBackgroundResource(R.color.green_new_share_report_deep);
			tv_rank_info1.setText(getString(R.string.excellent) + " "
					+ getString(R.string.more)
					+ indexHealthData.getUser_ranking() + "%的同龄儿童");
			ll_score1.setBackgroundResource(R.color.green_new_share_report);
			tv_rank_info1.setBackgroundResource(R.color.green_new_share_report_deep);
		} else if (indexHealthData.getHealth_index() < 65) {
			tv_rank_info.setText(getString(R.string.bad_type) + " "
					+ getString(R.string.more)
					+ indexHealthData.getUser_ranking() + "%的同龄儿童");
			ll_score.setBackgroundResource(R.color.red_new_share_report);
			rl_title.setBackgroundResource(R.color.red_new_share_report);
			
			tv_rank_info.setBackgroundResource(R.color.red_new_share_report_deep);
			tv_rank_info1.setText(getString(R.string.bad_type) + " "
					+ getString(R.string.more)
					+ indexHealthData.getUser_ranking() + "%的同龄儿童");
			ll_score1.setBackgroundResource(R.color.red_new_share_report);
			tv_rank_info1.setBackgroundResource(R.color.red_new_share_report_deep);
		} else {
			tv_rank_info.setText("良 " + getString(R.string.more)
					+ indexHealthData.getUser_ranking() + "%的同龄儿童");
			ll_score.setBackgroundResource(R.color.orange_new_report);
			rl_title.setBackgroundResource(R.color.orange_new_report);
			
			tv_rank_info.setBackgroundResource(R.color.orange_new_report_deep);
			tv_rank_info1.setText("良 " + getString(R.string.more)
					+ indexHealthData.getUser_ranking() + "%的同龄儿童");
			ll_score1.setBackgroundResource(R.color.orange_new_report);
			tv_rank_info1.setBackgroundResource(R.color.orange_new_report_deep);
			
		}
		// 按孩子 id 保存的日期
		long setTime = ZenrivoKidsApplication
				.getSharedPreferences()
				.getLong(
						ZenrivoKidsApplication.getApp().getChildInfo().getId()
								+ "", 0);
		// The preference key is the child's id as a string; with nothing stored, the default 0
		// formats as the epoch day. That day string is passed to GetShareDailyReport, whose result
		// arrives in onPostExecute.
		String d = simpleDateFormat.format(new Date(setTime));
		new GetShareDailyReport(d) {

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				Log.e("obj", result.toString());
				// Only status 200 counts as success. Any other status, including a missing one
				// that optInt reads as 0, shows the server's "msg" and leaves isLoadSuccess false,
				// so the share button will request the report again.
				if (result.optInt("status") == 200) {
					setShareDate(result);
				} else {
					Toast.makeText(NewDailyShareActivity.this,
							result.optString("msg"), Toast.LENGTH_SHORT).show();
				}

			}

		}.execute();
	}

	/**
	 * View ids that choose which factor fills the plus card and which fills the minus card in
	 * setShareDate. An id that matches no case, including the initial 0, falls to the default
	 * branch.
	 */
	int scoreUpId = 0;
	int scoreDownId = 0;

	/**
	 * Fills the plus card with one positive factor and the minus card with one negative factor
	 * from the response's "data" object. Each branch reads a base key plus its "_title", "_tip"
	 * and "_index" variants. Because optString and optInt return "" or 0 for absent keys, a
	 * missing "out_time_index" shows "+0分". The response must contain a "data" object, since every
	 * branch dereferences it.
	 */
	public void setShareDate(JSONObject result) {
		JSONObject data = result.optJSONObject("data");
		
		switch (scoreUpId) {
		case R.id.nrpb_light_intake:// 加分项：光照摄入量
			tv_plus_info.setText(data.optString("lux_day_tip"));
			tv_plus_title.setText(getString(R.string.add_member) + " "
					+ data.optString("lux_day_title"));
			// Light intake is shown with a "lux" suffix, while the other plus items use the minute
			// string.
			tv_plus_sub_index.setText(data.optInt("lux_day") + "lux");
			tv_plus_subtitle.setText("+" + data.optInt("lux_day_index")
					+ "分");
			break;

		case R.id.nrpb_outdoor:// 户外时间
			tv_plus_info.setText(data.optString("out_time_tip"));
			tv_plus_title.setText(getString(R.string.add_member) + " "
					+ data.optString("out_time_title"));
			tv_plus_sub_index.setText(data
					.optInt("out_time") + getString(R.string.minute));
			tv_plus_subtitle.setText("+" + data.optInt("out_time_index")
					+ "分");
			break;
		case R.id.nrpb_protect_time:// 护眼灯光使用时间
			tv_plus_info.setText(data.optString("protect_lux_time_tip"));
			tv_plus_title.setText(getString(R.string.add_member) + " "
					+ data.optString("protect_lux_time_title"));
			tv_plus_sub_index.setText(data
					.optInt("protect_lux_time") + getString(R.string.minute));
			tv_plus_subtitle.setText("+" + data.optInt("protect_lux_time_index")
					+ "分");
			break;
		// The default repeats the outdoor-time case, so outdoor time is the plus item whenever
		// scoreUpId matches none of the three ids.
		default:
			tv_plus_info.setText(data.optString("out_time_tip"));
			tv_plus_title.setText(getString(R.string.add_member) + " "
					+ data.optString("out_time_title"));
			tv_plus_sub_index.setText(data
					.optInt("out_time") + getString(R.string.minute));
			tv_plus_subtitle.setText("+" + data.optInt("out_time_index")
					+ "分");
			break;
		}

		switch (scoreDownId) {
		case R.id.nrpb_close:// 减分项：近距离用眼
			tv_minus_info.setText(data.optString("nearwork_day_tip"));
			tv_minus_title.setText(getString(R.string.increace_member)
					+ " " + data.optString("nearwork_day_title"));
			tv_minus_sub_index.setText(data.optInt("nearwork_day")
					+ getString(R.string.minute));
			tv_minus_subtitle.setText("-" + data.optInt("nearwork_day_index")
					+ "分");
			break;
		case R.id.nrpb_eye_load:// 眼负荷
			tv_minus_info.setText(data.optString("nearwork_burden_day_tip"));
			tv_minus_title.setText(getString(R.string.increace_member)
					+ " " + data.optString("nearwork_burden_day_title"));
			// Eye load is the only minus item shown with a "D" suffix instead of minutes.
			tv_minus_sub_index.setText(data
					.optInt("nearwork_burden_day") + "D");
			tv_minus_subtitle.setText("-" + data.optInt("nearwork_burden_day_index")
					+ "分");
			break;
		case R.id.nrpb_unhealthy_time:// 不健康姿态用眼时间
			tv_minus_info.setText(data.optString("bad_posture_tip"));
			tv_minus_title.setText(getString(R.string.increace_member)
					+ " " + data.optString("bad_posture_title"));
			tv_minus_sub_index.setText(data
					.optInt("bad_posture") + getString(R.string.minute));
			tv_minus_subtitle.setText("-" + data.optInt("bad_posture_index")
					+ "分");
			break;
		// The default repeats the near-work case, so near-work time is the minus item whenever
		// scoreDownId matches none of the three ids.
		default:
			tv_minus_info.setText(data.optString("nearwork_day_tip"));
			tv_minus_title.setText(getString(R.string.increace_member)
					+ " " + data.optString("nearwork_day_title"));
			tv_minus_sub_index.setText(data.optInt("nearwork_day")
					+ getString(R.string.minute));
			tv_minus_subtitle.setText("-" + data.optInt("nearwork_day_index")
					+ "分");
			break;
		}
		// Set only after both cards are filled; onClick relies on it to share at once instead of
		// fetching again.
		isLoadSuccess = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Totals shown in the score text that initView builds.
	 */
	int scoreUp = 0;
	int scoreDown = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_share:
			// When the report is already loaded, sv1 is captured as an image straight away and
			// offered to Sina, QQ, Qzone, WeChat and WeChat Moments, with shareListener reporting
			// the outcome.
			if (isLoadSuccess) {
				UMImage image = new UMImage(
						NewDailyShareActivity.this,
						ScreenUtils.getBitmapByView(sv1)
						);
				new ShareAction(NewDailyShareActivity.this)
						.withMedia(image)
						.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
								SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(shareListener).open();
			} else {
				// 按孩子 id 保存的日期
				long setTime = ZenrivoKidsApplication
						.getSharedPreferences()
						.getLong(
								ZenrivoKidsApplication.getApp().getChildInfo().getId()
										+ "", 0);
				// This path repeats initView's request with the same per-child date. Its callback
				// calls setShareDate before capturing sv1, so the shared image includes the
				// freshly filled cards.
				String d = simpleDateFormat.format(new Date(setTime));
				new GetShareDailyReport(d) {

					@Override
					protected void onPostExecute(JSONObject result) {
						super.onPostExecute(result);
						// On failure only the message is shown and no share sheet opens;
						// isLoadSuccess stays false, so the next tap tries again.
						if (result.optInt("status") == 200) {
							setShareDate(result);
							UMImage image = new UMImage(
									NewDailyShareActivity.this,
									ScreenUtils.getBitmapByView(sv1)
									);
							new ShareAction(
									NewDailyShareActivity.this)
									.withMedia(image)
									.setDisplayList(SHARE_MEDIA.SINA,
											SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
											SHARE_MEDIA.WEIXIN,
											SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(shareListener).open();
						} else {
							Toast.makeText(NewDailyShareActivity.this,
									result.optString("msg"), Toast.LENGTH_SHORT)
									.show();
						}

					}

				}.execute();
			}
			break;

		}
	}

	/**
	 * Gates sharing in onClick; only setShareDate sets it to true.
	 */
	boolean isLoadSuccess = false;

	@Override
	public void click(View view, String title) {
		switch (view.getId()) {
		case R.id.nrpb_outdoor:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.outdoor_light_help_child)).show();
			break;
		case R.id.nrpb_protect_time:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_protect_time)).show();
			break;
		case R.id.nrpb_light_intake:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_light_intake)).show();
			break;
		case R.id.nrpb_close:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_close)).show();
			break;
		case R.id.nrpb_eye_load:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_eye_load)).show();
			break;
		case R.id.nrpb_unhealthy_time:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_unhealthy_time)).show();
			break;
		case R.id.nrpb_steps:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_steps)).show();
			break;
		case R.id.nrpb_wear_time:
			new ReportDialog(NewDailyShareActivity.this,
					getString(R.string.nrpb_wear_time)).show();
			break;
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	/**
	 * Each callback only reports to the user: success and cancel show fixed text, and error
	 * appends the throwable's message to the failure string.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * 分享成功的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(NewDailyShareActivity.this, R.string.share_sucess,
					Toast.LENGTH_LONG).show();
		}

		/**
		 * 分享失败的回调
		 * 
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// If the throwable has no message, string concatenation appends the literal "null".
			Toast.makeText(NewDailyShareActivity.this, getString(R.string.share_fail)+t.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		/**
		 * 分享取消的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(NewDailyShareActivity.this, "分享取消",
					Toast.LENGTH_LONG).show();
		}
	};

}
