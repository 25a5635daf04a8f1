/*
 * Shows the call list with three built-in sample entries and routes taps on it. A tapped row opens
 * a detail fragment for its type, the delete button removes the row, and back pops the detail
 * fragment or finishes the activity. This fragment and its Adapter share the same mDatas list, so
 * the positions the adapter reports index directly into it even after deletes.
 */
package cn.zenrivo.akesokid.newVersion.calllist;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;

import java.util.ArrayList;
import java.util.List;

public class CallListFragment extends Fragment implements View.OnClickListener {
    private View myView;
    private RecyclerView mRecyclerView;
    private Adapter mAdapter;
    private List<CallModel> mDatas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_call_list, null);
        initView();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        mRecyclerView = myView.findViewById(R.id.rv_call_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter = new Adapter(getActivity()));
        mAdapter.setmIDeleteBtnClickListener(new Adapter.IonSlidingViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CallModel model = mDatas.get(position);
                Bundle mBundle = new Bundle();
                // Only the type travels to the detail fragment; its adapter reads "type" to pick a
                // row layout.
                mBundle.putString("type",model.getType());
                CallListTypeFragment mFragment = new CallListTypeFragment();
                mFragment.setArguments(mBundle);
                // The detail fragment is added on top rather than replacing this one, and it goes
                // on the back stack so onClick can pop it to return here.
                getFragmentManager().beginTransaction().add(R.id.fl_call_list, mFragment, "callListTypeFragment").addToBackStack("callListFragment").commit();
            }

            @Override
            public void onDeleteBtnCilck(View view, int position) {
                mAdapter.removeData(position);
            }

        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The types "first", "second" and "third" each map to a different tag icon in
        // Adapter.onBindViewHolder.
        CallModel call1 = new CallModel("示例精选", "2019年全国“爱眼日”宣传海报", "2019-6-25", "first");
        CallModel call2 = new CallModel("客服通知", "如果您在使用过程中遇到任何问题，可以通过客服…", "2019-6-25", "second");
        CallModel call3 = new CallModel("示例推送", "打开示例健康同步数据，查看本周用眼报告…", "2019-6-25", "third");
        mDatas.add(call1);
        mDatas.add(call2);
        mDatas.add(call3);
        mAdapter.setmDatas(mDatas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // A positive count means a detail fragment is showing, so back returns to the list
                // instead of leaving the activity.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }
}
