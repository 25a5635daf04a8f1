/*
 * Shows the personal centre as a RecyclerView whose rows PersonalAdapter builds from the user's
 * children. The fragment is handed to the adapter, and that is where onClick's clicks come from,
 * since the fragment sets no listeners itself. onResume reloads the children every time the page
 * shows, including after a pushed page is popped. onClick either swaps a page into
 * R.id.fl_personal on the back stack or starts another activity and returns.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.KidsInfoActivity;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.activity.person.adapter.PersonalAdapter;
import cn.zenrivo.akesokid.fragment.TrophyFragment;
import cn.zenrivo.akesokid.newVersion.feedback.FeedBackActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.HealthServerListActivity;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;

/**
 * Personal centre: header, the current child's card and the menu (PersonalAdapter). The child
 * list and the menu pages replace it in R.id.fl_personal and pop back to it.
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
    private PersonalAdapter personalAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, because the inflated view is cast and returned
        // as the fragment's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_personal_center, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        personalAdapter = new PersonalAdapter(getActivity(), ZenrivoKidsApplication.getApp().getUserInfo().getChildren(), this, null);
        recyclerView.setAdapter(personalAdapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        // This also runs when a pushed page pops back, so the card shows edits made there.
        super.onResume();
        // Children may have been added or changed on another screen.
        personalAdapter.setArray(ZenrivoKidsApplication.getApp().getUserInfo().getChildren());
        personalAdapter.notifyDataSetChanged();
        TCAgent.onPageStart(getActivity(), "个人中心");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "个人中心");
    }

    @Override
    public void onClick(View v) {
        // Set only by the cases that break out of the switch; every other case returns, so the
        // transaction below always has a page.
        Fragment page;
        switch (v.getId()) {
            case R.id.rl_content:
                // The card's tag is the children array.
                PersonalListFragment personalListFragment = new PersonalListFragment();
                // The cast fails unless the clicked view's tag holds a JSONArray.
                personalListFragment.setChildArray((JSONArray) v.getTag());
                page = personalListFragment;
                break;
            case R.id.ll_message_box:
                page = new MessageBoxFragment();
                break;
            case R.id.ll_about_us:
                page = new AboutUsFragment();
                break;
            case R.id.ll_account_settings:
                page = new AccountInfoFragment();
                break;
            case R.id.ll_trophy:
                page = new TrophyFragment();
                break;
            case R.id.ll_add_baby:
                // The user's name goes along to the add-child screen.
                KidsInfoActivity.show(getActivity(), ZenrivoKidsApplication.getApp().getUserInfo().getName());
                return;
            case R.id.ll_feedback:
                FeedBackActivity.show(getActivity());
                return;
            case R.id.ll_health_assistant:
                HealthServerListActivity.show(getActivity());
                return;
            case R.id.rl_optometrist:
                OptometryActivity.show(getActivity());
                return;
            // Clicks on any other id do nothing.
            default:
                return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fl_personal, page);
        // The back-stack entry lets a page's own popBackStack bring this fragment back; without it
        // the replace would be final.
        ft.addToBackStack("personalCenter");
        ft.commit();
    }
}
