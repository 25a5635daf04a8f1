/*
 * Builds a fixed three-group list of entries from string and drawable resources, shows it through
 * IntegralAdapter, and handles the back arrow and the rule link. The groups hold 3, 4 and 5
 * entries, so the adapter shows 15 rows under one extra header view. Tapping the rule area stacks
 * IntegralRuleFragment over this fragment in the activity's fl_appoint container with a back-stack
 * entry. The back arrow pops that entry first and finishes the activity only when the stack is
 * empty.
 */
package cn.zenrivo.akesokid.newVersion.integral;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrivo.akesokid.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralFragment extends Fragment implements View.OnClickListener {

    private View myView;
    private IntegralAdapter integralAdapter;
    private ListView lv_integral;

    public IntegralFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent; the framework attaches the returned view to the
        // container.
        myView = inflater.inflate(R.layout.fragment_integral, null);
        List<IntegralInforModel> integralOneList = new ArrayList<>();
        // Every entry is built with a drawable, two strings, a number (10 throughout this group)
        // and true, so each row shows row_continue.
        integralOneList.add(new IntegralInforModel(R.drawable.row11, getString(R.string.integral_one_one), getString(R.string.integral_one_one_infor), 10, true));
        integralOneList.add(new IntegralInforModel(R.drawable.row12, getString(R.string.integral_one_two), getString(R.string.integral_one_two_infor), 10, true));
        integralOneList.add(new IntegralInforModel(R.drawable.row13, getString(R.string.integral_one_three), getString(R.string.integral_one_three_infor), 10, true));
        IntegralModel integralModel1 = new IntegralModel(getString(R.string.integral_one_title), integralOneList);
        List<IntegralInforModel> integralTwoList = new ArrayList<>();
        integralTwoList.add(new IntegralInforModel(R.drawable.row21, getString(R.string.integral_two_one), getString(R.string.integral_two_one_infor), 10, true));
        integralTwoList.add(new IntegralInforModel(R.drawable.row22, getString(R.string.integral_two_two), getString(R.string.integral_two_two_infor), 10, true));
        // This group mixes numbers: the third entry uses 5 and the others use 10.
        integralTwoList.add(new IntegralInforModel(R.drawable.row23, getString(R.string.integral_two_three), getString(R.string.integral_two_three_infor), 5, true));
        integralTwoList.add(new IntegralInforModel(R.drawable.row24, getString(R.string.integral_two_four), getString(R.string.integral_two_four_infor), 10, true));
        IntegralModel integralModel2 = new IntegralModel(getString(R.string.integral_two_title), integralTwoList);
        List<IntegralInforModel> integralThreeList = new ArrayList<>();
        integralThreeList.add(new IntegralInforModel(R.drawable.row31, getString(R.string.integral_three_one), getString(R.string.integral_three_one_infor), 10, true));
        // This group rises from 10 to 15 and then 20 for its last entry.
        integralThreeList.add(new IntegralInforModel(R.drawable.row32, getString(R.string.integral_three_two), getString(R.string.integral_three_two_infor), 15, true));
        integralThreeList.add(new IntegralInforModel(R.drawable.row33, getString(R.string.integral_three_three), getString(R.string.integral_three_three_infor), 15, true));
        integralThreeList.add(new IntegralInforModel(R.drawable.row34, getString(R.string.integral_three_four), getString(R.string.integral_three_four_infor), 15, true));
        integralThreeList.add(new IntegralInforModel(R.drawable.row35, getString(R.string.integral_three_five), getString(R.string.integral_three_five_title), 20, true));
        IntegralModel integralModel3 = new IntegralModel(getString(R.string.integral_three_title), integralThreeList);


        List<IntegralModel> integralModels = new ArrayList<IntegralModel>();
        integralModels.add(integralModel1);
        integralModels.add(integralModel2);
        integralModels.add(integralModel3);

        // The activity serves as the adapter's context for inflating rows and loading drawables.
        integralAdapter = new IntegralAdapter(integralModels, getActivity(), new IntegralAdapter.IntegralClickListener() {
            @Override
            public void myOnClick(int position, View view) {


                // Entry taps are only logged, with their adapter position.
                Log.e("ssss", position + "");
            }
        });

        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        lv_integral = (ListView) myView.findViewById(R.id.lv_integral);

        lv_integral.setAdapter(integralAdapter);
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_layout, null);
        // The header row sits above the adapter rows, so ListView positions run one ahead of the
        // adapter positions reported through myOnClick.
        lv_integral.addHeaderView(view1);
        // The rule area in the header is wired to this fragment's onClick.
        view1.findViewById(R.id.ll_rule).setOnClickListener(this);
        return myView;

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:

                FragmentManager fragmentManager = getFragmentManager();
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                // A positive count means an entry, such as the one the rule branch adds, is on
                // top. Popping it returns to this list instead of leaving the screen.
                if (backStackEntryCount > 0) {
                    fragmentManager.popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.ll_rule:

                IntegralRuleFragment integralRuleFragment = new IntegralRuleFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Using add rather than replace keeps this fragment and its list under the rule
                // fragment. The back-stack entry lets a pop or the system back key remove only the
                // rule fragment.
                fragmentTransaction.add(R.id.fl_appoint, integralRuleFragment, "integralRuleFragment").addToBackStack("integralFragment").commit();
                break;

        }
    }


}
