/*
 * Shows the intro screen for one of five plan types and, when the start button is tapped, asks the
 * server to start that plan for the current child. onCreateView reads planType, childNumber and
 * planId from the arguments and picks the cover image, label, title and intro text by type; type
 * "five" hides the title. onClick posts the start request. On a 200 status it tells the target
 * fragment which type started and stacks PlanFirstFragment over this screen with the same
 * arguments. Any other status shows the server's message instead.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import org.json.JSONObject;

/**
 * 计划开始界面
 */
public class PlanBeginFragment extends Fragment implements View.OnClickListener {

	private View myView;
	private ImageView iv_show_state;// 封面图
	private TextView tv_type_state;// 计划类型
	private TextView tv_plan_title;// 计划标题
	private TextView tv_plan_ques;// 计划介绍
	private TextView tv_add_plan;// 开始计划

	/**
	 * Sent with the start request; it stays 0 when the arguments are missing or lack planId.
	 */
	private int planId = 0;
	private String planType = "one";// 计划类型（one, two, three, four, five）

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_begin_fragment, null);

		iv_show_state = (ImageView) myView.findViewById(R.id.iv_show_state);
		tv_type_state = (TextView) myView.findViewById(R.id.tv_type_state);
		tv_plan_title = (TextView) myView.findViewById(R.id.tv_plan_title);
		tv_plan_ques = (TextView) myView.findViewById(R.id.tv_plan_ques);

		// Used only inside the intro sentence, between the type's leading and trailing strings; it
		// stays 0 without arguments.
		int childNumber = 0;
		if (getArguments() != null) {
			planType = getArguments().getString("planType", "one");
			childNumber = getArguments().getInt("childNumber", 0);
			planId = getArguments().getInt("planId", 0);
		}

		// Each branch pairs one type with its own drawable and strings. A type outside the five
		// leaves the layout's own defaults in place.
		if (planType.equals("one")) {
			iv_show_state.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plan_one_begin));
			tv_type_state.setText(R.string.eye_mark_one);
			tv_plan_title.setText(R.string.plan_one_title);
			// For childNumber 3 the text is plan_one_ques, then "3", then plan_one_ques_bottom,
			// with no separator added between them.
			tv_plan_ques.setText(getString(R.string.plan_one_ques) + childNumber + getString(R.string.plan_one_ques_bottom));
		} else if (planType.equals("two")) {
			iv_show_state.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plan_two_begin));
			tv_type_state.setText(R.string.eye_mark_four);
			tv_plan_title.setText(R.string.learn_pose);
			tv_plan_ques.setText(getString(R.string.plan_two_ques) + childNumber + getString(R.string.plan_two_ques_bottom));
		} else if (planType.equals("three")) {
			iv_show_state.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plan_three_begin));
			tv_type_state.setText(R.string.eye_mark_six);
			tv_plan_title.setText(R.string.plan_three_title);
			tv_plan_ques.setText(getString(R.string.plan_three_ques) + childNumber + getString(R.string.plan_three_ques_bottom));
		} else if (planType.equals("four")) {
			iv_show_state.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plan_four_begin));
			tv_type_state.setText(R.string.eye_mark_three);
			tv_plan_title.setText(R.string.step_with_child);
			tv_plan_ques.setText(getString(R.string.plan_four_ques) + childNumber + getString(R.string.plan_four_ques_bottom));
		} else if (planType.equals("five")) {
			iv_show_state.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plan_six_begin));
			tv_type_state.setText(R.string.child_teach_eat);
			// Type "five" has no title, so the view is removed from the layout rather than left
			// blank.
			tv_plan_title.setVisibility(View.GONE);
			tv_plan_ques.setText(getString(R.string.plan_six_ques) + childNumber + getString(R.string.plan_six_ques_bottom));
		}

		tv_add_plan = (TextView) myView.findViewById(R.id.tv_add_plan);
		tv_add_plan.setOnClickListener(this);

		myView.findViewById(R.id.iv_back).setOnClickListener(this);

		return myView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.tv_add_plan:
			// The button is disabled until the reply arrives so that a second tap cannot send
			// another start request. It is re-enabled at the end of the callback on both outcomes.
			tv_add_plan.setClickable(false);
			ModuleDialog.getInstance().show(getActivity(), "", "");
			// The request carries the current child's id from the application object and this
			// plan's id. The callback below runs with the reply as JSON.
			new PostTaskPlans(ZenrivoKidsApplication.getApp().getChildInfo().getId(), planId) {
				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					Log.e("sss", result.toString());
					// Only status 200 counts as started. Any other value, including a missing
					// status read as 0, shows the server's message.
					if (result.optInt("status") == 200) {
						if (planType.equals("one")) {
							// The result code encodes the type in tens (one 10, two 20, three 30,
							// four 40, five 50). The target fragment and request code are the ones
							// set on this fragment by whoever opened it.
							getTargetFragment().onActivityResult(getTargetRequestCode(), 10, new Intent());
							PlanFirstFragment planFirstFragment = new PlanFirstFragment();
							// The same Bundle is passed on, so PlanFirstFragment sees the same
							// planType and planId. Its planState falls back to 1 unless the opener
							// put one in.
							planFirstFragment.setArguments(getArguments());

							// The fragment is added rather than replaced, so this screen stays
							// underneath. The entry is named "planListFragment", which
							// PlanFirstFragment's back button pops inclusively.
							getFragmentManager().beginTransaction().add(R.id.fl_plan, planFirstFragment, "planFirstFragment").addToBackStack("planListFragment")
									.commit();
						} else if (planType.equals("two")) {
							getTargetFragment().onActivityResult(getTargetRequestCode(), 20, new Intent());
							PlanFirstFragment planFirstFragment = new PlanFirstFragment();
							planFirstFragment.setArguments(getArguments());

							getFragmentManager().beginTransaction().add(R.id.fl_plan, planFirstFragment, "planFirstFragment").addToBackStack("planListFragment")
									.commit();
						} else if (planType.equals("three")) {
							getTargetFragment().onActivityResult(getTargetRequestCode(), 30, new Intent());
							PlanFirstFragment planFirstFragment = new PlanFirstFragment();
							planFirstFragment.setArguments(getArguments());

							getFragmentManager().beginTransaction().add(R.id.fl_plan, planFirstFragment, "planFirstFragment").addToBackStack("planListFragment")
									.commit();
						} else if (planType.equals("four")) {
							getTargetFragment().onActivityResult(getTargetRequestCode(), 40, new Intent());
							PlanFirstFragment planFirstFragment = new PlanFirstFragment();
							planFirstFragment.setArguments(getArguments());

							getFragmentManager().beginTransaction().add(R.id.fl_plan, planFirstFragment, "planFirstFragment").addToBackStack("planListFragment")
									.commit();
						} else if (planType.equals("five")) {
							getTargetFragment().onActivityResult(getTargetRequestCode(), 50, new Intent());
							PlanFirstFragment planFirstFragment = new PlanFirstFragment();
							planFirstFragment.setArguments(getArguments());

							getFragmentManager().beginTransaction().add(R.id.fl_plan, planFirstFragment, "planFirstFragment").addToBackStack("planListFragment")
									.commit();
						}
					} else {
						Toast.makeText(getActivity(), result.optString("message"), Toast.LENGTH_SHORT).show();
					}
					// Runs after either outcome so the button can be tapped again. The loading
					// dialog shown before the request is closed here as well.
					tv_add_plan.setClickable(true);
					ModuleDialog.getInstance().dismiss();
				};
			}.execute();
			break;
		default:
			break;
		}
	}
}
