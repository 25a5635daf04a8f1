/*
 * Lets the user mark each of seven fixed food items for the eating plan given by planId. initView
 * builds the shared FoodModel list and an adapter whose row callback sends a sign request for one
 * item. getSource then loads which items the server already holds as marked. Both replies update
 * the same FoodModel objects and refresh the adapter, so the list and adapter must exist before
 * either reply lands; that is why initView runs before getSource.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlanEatingMarkFragment extends Fragment implements View.OnClickListener {
	private View myView;
	private ListView lv_eating_mark;
	private EatingMarkAdapter eatingMarkAdapter;
	/**
	 * Read from the arguments in initView and sent with both the load request and every sign
	 * request; it is 0 without arguments.
	 */
	private int planId;

	private ArrayList<FoodModel> mArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_plan_eating_mark, null);

		initView();
		getSource();

		return myView;
	}

	private void getSource() {
		ModuleDialog.getInstance().show(getActivity(), getString(R.string.loading_now), "");
		new GetTaskPlansId(planId, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
			protected void onPostExecute(JSONObject result) {
				if (result.optInt("status") == 200) {

					JSONObject data = result.optJSONObject("data");
					JSONObject taskData = data.optJSONObject("task_data");
					// An item counts as marked when task_data holds a non-empty string under its
					// food type. A missing key yields "" and so unmarked.
					for (FoodModel foodModel : mArrayList) {
						String cardTime = taskData.optString(foodModel.getFoodType(), "");
						foodModel.setCrad(cardTime.length() > 0);
					}
					eatingMarkAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(getActivity(), result.optString("message"), Toast.LENGTH_SHORT).show();

				}
				ModuleDialog.getInstance().dismiss();

			};
		}.execute();
	}

	private void initView() {
		if (getArguments() != null) {
			planId = getArguments().getInt("planId", 0);
		}

		// The insertion order here is the row order on screen. Every item starts unmarked until
		// getSource applies the server state.
		mArrayList = new ArrayList<FoodModel>();
		FoodModel s0 = new FoodModel("喝牛奶", false, R.drawable.drink_milk);
		FoodModel s1 = new FoodModel("吃水果", false, R.drawable.eat_fruit);
		FoodModel s2 = new FoodModel("吃深绿色叶子菜", false, R.drawable.eat_vegetables);
		FoodModel s3 = new FoodModel("吃蛋类", false, R.drawable.eat_egg);
		FoodModel s4 = new FoodModel("吃动物肝脏", false, R.drawable.eat_liver);
		FoodModel s5 = new FoodModel("吃鱼", false, R.drawable.eat_fish);
		FoodModel s6 = new FoodModel("吃肉", false, R.drawable.eat_meat);
		mArrayList.add(s0);
		mArrayList.add(s1);
		mArrayList.add(s2);
		mArrayList.add(s3);
		mArrayList.add(s4);
		mArrayList.add(s5);
		mArrayList.add(s6);

		myView.findViewById(R.id.iv_back).setOnClickListener(this);

		lv_eating_mark = (ListView) myView.findViewById(R.id.lv_eating_mark);
		eatingMarkAdapter = new EatingMarkAdapter(mArrayList, getActivity(), new EatingMarkAdapter.EatingMarkClickListener() {

			@Override
			public void myOnClick(int position, final View view) {
				// The tapped row is disabled while its request runs and is re-enabled only on
				// failure, so a row marked successfully stays untappable.
				view.setClickable(false);
				final FoodModel foodModel = mArrayList.get(position);

				ModuleDialog.getInstance().show(getActivity(), "", "");
				// Sends the child id, the plan id and this row's food type, recording the mark for
				// that one item.
				new GetTaskPlansSign(ZenrivoKidsApplication.getApp().getChildInfo().getId(), planId, foodModel.getFoodType()) {
					@Override
					protected void onPostExecute(JSONObject result) {
						super.onPostExecute(result);
						if (result.optInt("status") == 200) {
							// Updating the model in place is enough, because the adapter was built
							// on this same list.
							foodModel.setCrad(true);
							eatingMarkAdapter.notifyDataSetChanged();
						} else {
							view.setClickable(true);
							Toast.makeText(getActivity(), result.optString("message"), Toast.LENGTH_SHORT).show();

						}
						ModuleDialog.getInstance().dismiss();

					}
				}.execute();
			}
		});// 适配器
		lv_eating_mark.setAdapter(eatingMarkAdapter);

		// The footer is attached after the adapter, so it sits below the seven food rows.
		View foot = View.inflate(getActivity(), R.layout.list_foot_eating, null);
		lv_eating_mark.addFooterView(foot);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			getFragmentManager().popBackStack();
		}
	}
}
