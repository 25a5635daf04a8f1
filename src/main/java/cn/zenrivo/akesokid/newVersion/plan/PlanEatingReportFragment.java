/*
 * Shows a report for the eating plan: the day count and, for each of seven foods, whether it was
 * marked and its card time. initView builds the fixed food list but gives the adapter an empty
 * list, so no rows appear before the reply. getSource then sets each FoodModel's mark flag and
 * card time from task_data and hands the filled list to the adapter. initView runs first because
 * the reply writes to tv_number_day and reads mArrayList.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlanEatingReportFragment extends Fragment implements View.OnClickListener {
	private View myView;

	private TextView tv_number_day;// 第几天
	private ListView lv_eating_report;
	private EatingReportAdapter eatingReportAdapter;

	private int planId;
	private ArrayList<FoodModel> mArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.fragment_plan_eating_report, null);

		initView();
		getSource();
		return myView;
	}

	private void initView() {

		if (getArguments() != null) {
			planId = getArguments().getInt("planId", 0);
		}

		mArrayList = new ArrayList<FoodModel>();
		// The string given to each model here is overwritten in getSource by the server value once
		// a 200 reply arrives.
		FoodModel s0 = new FoodModel("喝牛奶", false, "2000-01-01", R.drawable.drink_milk);
		FoodModel s1 = new FoodModel("吃水果", false, "2000-01-02", R.drawable.eat_fruit);
		FoodModel s2 = new FoodModel("吃深绿色叶子菜", false, "2000-01-03", R.drawable.eat_vegetables);
		FoodModel s3 = new FoodModel("吃蛋类", false, "2000-01-04", R.drawable.eat_egg);
		FoodModel s4 = new FoodModel("吃动物肝脏", false, "2000-01-05", R.drawable.eat_liver);
		FoodModel s5 = new FoodModel("吃鱼", false, "2000-01-06", R.drawable.eat_fish);
		FoodModel s6 = new FoodModel("吃肉", false, "2000-01-07", R.drawable.eat_meat);
		mArrayList.add(s0);
		mArrayList.add(s1);
		mArrayList.add(s2);
		mArrayList.add(s3);
		mArrayList.add(s4);
		mArrayList.add(s5);
		mArrayList.add(s6);
		tv_number_day = (TextView) myView.findViewById(R.id.tv_number_day);
		myView.findViewById(R.id.iv_back).setOnClickListener(this);

		lv_eating_report = (ListView) myView.findViewById(R.id.lv_eating_report);
		// Starts empty so that no row shows initial values before the reply; setmArrayList later
		// swaps in mArrayList.
		eatingReportAdapter = new EatingReportAdapter(new ArrayList<FoodModel>(), getActivity());
		lv_eating_report.setAdapter(eatingReportAdapter);
		eatingReportAdapter.notifyDataSetChanged();

	}

	private void getSource() {
		ModuleDialog.getInstance().show(getActivity(), getString(R.string.loading_now), "");
		new GetTaskPlansId(planId, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
			protected void onPostExecute(JSONObject result) {
				if (result.optInt("status") == 200) {

					JSONObject data = result.optJSONObject("data");
					// For days_count 4 the text is is_num, then "4", then seven_percent_day. A
					// missing count shows 0.
					tv_number_day.setText(getString(R.string.is_num) + data.optInt("days_count", 0) + getString(R.string.seven_percent_day));
					JSONObject taskData = data.optJSONObject("task_data");
					for (FoodModel foodModel : mArrayList) {
						// A food missing from task_data yields "", which marks it as not done and
						// leaves its card time empty.
						String cardTime = taskData.optString(foodModel.getFoodType(), "");
						foodModel.setCrad(cardTime.length() > 0);
						foodModel.setCardTime(cardTime);
					}
					eatingReportAdapter.setmArrayList(mArrayList);
					eatingReportAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(getActivity(), result.optString("message"), Toast.LENGTH_SHORT).show();

				}
				ModuleDialog.getInstance().dismiss();

			};
		}.execute();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			getFragmentManager().popBackStack();
		}
	}

}
