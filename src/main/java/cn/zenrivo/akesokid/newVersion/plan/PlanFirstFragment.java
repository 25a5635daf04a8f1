/*
 * Shows the running screen of a started plan, with a day counter, a mark button and a report link.
 * The layout is chosen by planType, planState 2 turns the mark button into a grey finished label,
 * and getSource fills the day counter from the server and keeps it in nowTime. markPlan reads
 * nowTime: at 0 it only warns. Otherwise type "five" opens PlanEatingMarkFragment, and the other
 * types offer to close the activity with result code 10. The report link opens
 * PlanEatingReportFragment for "five" and PlanReportFragment for the other types.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import org.json.JSONObject;

public class PlanFirstFragment extends Fragment implements View.OnClickListener {

	private View myView;
	private TextView tv_cards;// 打卡按钮
	private TextView tv_number_day;// 第几天
	private String planType;
	private int planId = 0;
	/**
	 * Day count from the last successful fetch. It stays 0 until a 200 reply arrives, and markPlan
	 * uses it to decide whether marking can start.
	 */
	private int nowTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int planState = 1;// planState为1表示可以打卡为2表示终止打卡按钮
		if (getArguments() != null) {
			planState = getArguments().getInt("planState", 1);
			planId = getArguments().getInt("planId", 0);
			planType = getArguments().getString("planType", "one");
		}

		// Only the five known types inflate a layout. The views looked up below come from the
		// chosen layout, so each of these layouts must contain tv_cards, iv_back, tv_plan_report
		// and tv_number_day.
		if (planType.equals("one")) {
			myView = inflater.inflate(R.layout.fragment_plan_first, null);
		} else if (planType.equals("two")) {
			myView = inflater.inflate(R.layout.fragment_plan_second, null);
		} else if (planType.equals("three")) {
			myView = inflater.inflate(R.layout.fragment_plan_three, null);
		} else if (planType.equals("four")) {
			myView = inflater.inflate(R.layout.fragment_plan_four, null);
		} else if (planType.equals("five")) {
			myView = inflater.inflate(R.layout.fragment_plan_six, null);
		}

		tv_cards = (TextView) myView.findViewById(R.id.tv_cards);
		tv_cards.setOnClickListener(this);
		if (planState == 2) {// 表示计划已经终止
			// Besides refusing clicks, the button shows the finished text on the gray_line colour
			// so that the stopped state is visible.
			tv_cards.setClickable(false);
			tv_cards.setText(R.string.have_finish);
			tv_cards.setBackgroundColor(getResources().getColor(R.color.gray_line));
		} else {
			tv_cards.setClickable(true);
		}

		// initView must run before getSource, because the reply writes to tv_number_day.
		initView();
		getSource();

		return myView;
	}

	private void getSource() {
		ModuleDialog.getInstance().show(getActivity(), getString(R.string.loading_now), "");
		new GetTaskPlansId(planId, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
			protected void onPostExecute(JSONObject result) {
				// The reply can arrive after the fragment has left its activity. Without an
				// activity, getString and the toast have no context, so the callback returns
				// early.
				if (getActivity() == null) {
					return;
				}
				if (result.optInt("status") == 200) {

					JSONObject data = result.optJSONObject("data");
					// A missing days_count gives 0, which markPlan treats the same as a plan that
					// has not begun.
					nowTime = data.optInt("days_count", 0);
					tv_number_day.setText(getString(R.string.is_num) + nowTime + getString(R.string.seven_percent_day));
				} else {
					Toast.makeText(getActivity(), result.optString("message"), Toast.LENGTH_SHORT).show();

				}
				ModuleDialog.getInstance().dismiss();

			};
		}.execute();
	}

	private void initView() {
		myView.findViewById(R.id.iv_back).setOnClickListener(this);
		myView.findViewById(R.id.tv_plan_report).setOnClickListener(this);
		tv_number_day = (TextView) myView.findViewById(R.id.tv_number_day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE. It pops every entry above and
			// including the one named "planListFragment", which PlanBeginFragment creates when it
			// adds this fragment, so any report or mark screens stacked above go too.
			getFragmentManager().popBackStack("planListFragment", 1);
			break;
		case R.id.tv_plan_report:
			if (planType.equals("five")) {
				PlanEatingReportFragment planEatingReportFragment = new PlanEatingReportFragment();
				Bundle arg = new Bundle();
				// Only planId is passed, because this report handles only the eating plan. The
				// other report also receives planType.
				arg.putInt("planId", planId);
				planEatingReportFragment.setArguments(arg);
				getFragmentManager().beginTransaction().add(R.id.fl_plan, planEatingReportFragment, "planEatingMarkFragment").addToBackStack("planFirstFragment")
						.commit();
			} else {
				PlanReportFragment planReportFragment = new PlanReportFragment();
				Bundle arg = new Bundle();
				arg.putInt("planId", planId);
				arg.putString("planType", planType);
				planReportFragment.setArguments(arg);
				getFragmentManager().beginTransaction().add(R.id.fl_plan, planReportFragment, "planReportFragment").addToBackStack("planFirstFragment")
						.commit();
			}

			break;
		case R.id.tv_cards:
			markPlan();
			break;
		default:
			break;
		}
	}

	private void markPlan() {
		// A count of 0, whether from the server, from a failed fetch or from a fetch not yet
		// returned, only shows the not_begin_now message.
		if (nowTime == 0) {
			Toast.makeText(getActivity(), getString(R.string.not_begin_now), Toast.LENGTH_SHORT).show();
		} else {
			if (planType.equals("five")) {
				PlanEatingMarkFragment planTwoMarkFragment = new PlanEatingMarkFragment();
				Bundle arg = new Bundle();
				arg.putInt("planId", planId);
				planTwoMarkFragment.setArguments(arg);
				getFragmentManager().beginTransaction().add(R.id.fl_plan, planTwoMarkFragment, "planEatingMarkFragment").addToBackStack("planFirstFragment")
						.commit();
			} else {
				// The message depends on the child info: is_go_sync when it reports a device,
				// is_go_binding when it does not.
				new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.today_need_up))
						.setMessage(getString(ZenrivoKidsApplication.getApp().getChildInfo().isHas_device() ? R.string.is_go_sync : R.string.is_go_binding))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								// 跳转到同步数据或绑定
								Intent intent = getActivity().getIntent();
								// Result code 10 is returned with the activity's own starting
								// intent, and the activity then closes. What follows is decided by
								// whoever started it.
								getActivity().setResult(10, intent);
								getActivity().finish();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	}
}
