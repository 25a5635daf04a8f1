/*
 * Lists five fixed plans and lets the user open one. initView builds the entries in the order of
 * their aliases one to five, installs an adapter with an empty list and starts getSource. The
 * response copies join state, id and children count into the matching entries, then hands the list
 * to the adapter. Tapping a row opens PlanBeginFragment for a plan in state 0, or
 * PlanFirstFragment otherwise, both pushed under the back stack name planListFragment.
 * PlanBeginFragment reports back through onActivityResult, which marks the chosen plan as started.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanListFragment extends Fragment implements View.OnClickListener {
    private View myView;
    private ListView lv_plan;
    private PlanAdapter planAdapter;
    /**
     * Plan entries in alias order; getSource relies on index 0 holding one, 1 holding two, and so
     * on up to 4 for five.
     */
    private ArrayList arrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_plan_list, null);
        initView();
        return myView;
    }

    private void initView() {
        lv_plan = (ListView) myView.findViewById(R.id.lv_plan);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        arrayList = new ArrayList<>();
        arrayList.add(new PlanModel("家家不可错过的近视防控利器\n非常有效且完全免费！",
                0, 0, R.drawable.plan_one, 0, "one"));
        arrayList.add(new PlanModel("这个姿势没做对，会让近视、颈椎\n病、脊椎弯曲缠上孩子！",
                0, 0, R.drawable.plan_two, 0, "two"));
        arrayList.add(new PlanModel("紧盯电子产品眼睛酸痛、\n度数加深，这份健康使用指南快拿好！！",
                0, 0, R.drawable.plan_three, 0, "three"));
        arrayList.add(new PlanModel("爱孩子请从体育开始，\n防近视请迈开双脚！",
                0, 0, R.drawable.plan_four, 0, "four"));
        arrayList.add(new PlanModel("眼睛也挑食\n日常吃这些眼睛最喜欢！",
                0, 0, R.drawable.plan_six, 0, "five"));

        // The adapter starts with its own empty list, so no plan rows show until a successful
        // response hands it arrayList.
        planAdapter = new PlanAdapter(new ArrayList(), getActivity());
        lv_plan.setAdapter(planAdapter);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_plan, null);
        lv_plan.addHeaderView(view);
        planAdapter.notifyDataSetChanged();
        lv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag, not position, gives the list index, since ListView counts the
                // header view added above as position 0. A tag of 100 is ignored.
                int clickPosition = Integer.parseInt(view.getTag().toString());
                if (clickPosition != 100) {
                    //根据任务状态进入不同的界面
                    PlanModel planModel = planAdapter.getmArrayList().get(clickPosition);
                    // The bundle carries state, server id, alias and children count.
                    // PlanFiveFragment and PlanReportFragment read planId, and PlanReportFragment
                    // also reads planType.
                    Bundle bundle = new Bundle();
                    bundle.putInt("planState", planModel.getPlanState());
                    bundle.putInt("planId", planModel.getPlanId());
                    bundle.putString("planType", planModel.getNumberType());
                    bundle.putInt("childNumber", planModel.getPlanNumber());
                    if (planModel.getPlanState() == 0) {
                        //还没开始
                        PlanBeginFragment planBeginFragment = new PlanBeginFragment();
                        // Request code 10 is what onActivityResult checks to learn that a plan was
                        // started from this screen.
                        planBeginFragment.setTargetFragment(PlanListFragment.this, 10);
                        planBeginFragment.setArguments(bundle);
                        // add, not replace, keeps this list under the new screen, and the back
                        // stack name lets PlanFiveFragment pop back here inclusively.
                        getFragmentManager().beginTransaction().add(R.id.fl_plan, planBeginFragment, "planBeginFragment").addToBackStack("planListFragment").commit();
                    } else {
                        //开始了
                        PlanFirstFragment planFirstFragment = new PlanFirstFragment();
                        planFirstFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().add(R.id.fl_plan, planFirstFragment, "planFirstFragment").addToBackStack("planListFragment").commit();
                    }
                }
            }
        });
        getSource();
    }

    private void getSource() {
        // The loading dialog stays up until the response arrives and is dismissed on both
        // branches.
        ModuleDialog.getInstance().show(getActivity(), getString(R.string.loading_now), "");
        GetTaskPlans getTaskPlans = new GetTaskPlans(ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
            @Override
            protected void onPostExecute(final JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("sss", jsonObject.toString());
                // Only status 200 updates entries; any other status just closes the dialog and
                // leaves the adapter as it was.
                if (jsonObject.optInt("status") == 200) {
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        // Items are matched by task_alias to a fixed index, and items with other
                        // aliases are skipped. Missing fields default to 0, with join becoming the
                        // plan state.
                        if (jsonObject1.optString("task_alias", "").equals("one")) {
                            PlanModel planModel = (PlanModel) arrayList.get(0);
                            planModel.setPlanState(jsonObject1.optInt("join", 0));
                            planModel.setPlanId(jsonObject1.optInt("id", 0));
                            planModel.setPlanNumber(jsonObject1.optInt("children_count", 0));
                        } else if (jsonObject1.optString("task_alias", "").equals("two")) {
                            PlanModel planModel = (PlanModel) arrayList.get(1);
                            planModel.setPlanState(jsonObject1.optInt("join", 0));
                            planModel.setPlanId(jsonObject1.optInt("id", 0));
                            planModel.setPlanNumber(jsonObject1.optInt("children_count", 0));
                        } else if (jsonObject1.optString("task_alias", "").equals("three")) {
                            PlanModel planModel = (PlanModel) arrayList.get(2);
                            planModel.setPlanState(jsonObject1.optInt("join", 0));
                            planModel.setPlanId(jsonObject1.optInt("id", 0));
                            planModel.setPlanNumber(jsonObject1.optInt("children_count", 0));
                        } else if (jsonObject1.optString("task_alias", "").equals("four")) {
                            PlanModel planModel = (PlanModel) arrayList.get(3);
                            planModel.setPlanState(jsonObject1.optInt("join", 0));
                            planModel.setPlanId(jsonObject1.optInt("id", 0));
                            planModel.setPlanNumber(jsonObject1.optInt("children_count", 0));
                        } else if (jsonObject1.optString("task_alias", "").equals("five")) {
                            PlanModel planModel = (PlanModel) arrayList.get(4);
                            planModel.setPlanState(jsonObject1.optInt("join", 0));
                            planModel.setPlanId(jsonObject1.optInt("id", 0));
                            planModel.setPlanNumber(jsonObject1.optInt("children_count", 0));
                        }
                    }
                    // The list goes to the adapter only after every item has been merged, so a
                    // partly updated list is never displayed.
                    planAdapter.setmArrayList(arrayList);
                    planAdapter.notifyDataSetChanged();
                    ModuleDialog.getInstance().dismiss();
                } else {
                    ModuleDialog.getInstance().dismiss();
                }
            }
        };
        getTaskPlans.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closing the hosting activity leaves the plan screens altogether.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code given to PlanBeginFragment. The result code names which plan
        // started: 20 two, 30 three, 40 four, 50 five, and any other code one.
        if (requestCode == 10) {
            String type = "one";
            switch (resultCode) {
                case 20:
                    type = "two";
                    break;
                case 30:
                    type = "three";
                    break;
                case 40:
                    type = "four";
                    break;
                case 50:
                    type = "five";
                    break;
            }
            ArrayList arrayList = planAdapter.getmArrayList();
            // For example, result code 30 sets state 1 on the entry with alias three, so the next
            // tap on that row opens PlanFirstFragment instead of PlanBeginFragment.
            for (Object planModel : arrayList) {
                PlanModel planModel1 = (PlanModel) planModel;
                if (planModel1.getNumberType().equals(type)) {
                    planModel1.setPlanState(1);
                }
            }
            planAdapter.reloadSource();
            planAdapter.notifyDataSetChanged();

        }
    }

}
