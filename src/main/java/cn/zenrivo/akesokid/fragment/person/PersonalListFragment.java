/*
 * Lists the signed-in user's children in a RecyclerView with pull-to-refresh, and opens a
 * KidsDetailFragment in R.id.fl_personal when a child is picked. A child can be picked in two
 * ways: through the adapter's listener, or by a click on an R.id.rl_content view whose tag holds
 * that child's JSON. The list first comes from the user cached in ZenrivoKidsApplication.
 * setRefreshData then calls GetMe, stores a rebuilt User in the application, and hands the new
 * children array to the adapter. Back either finishes the activity or pops the back stack,
 * depending on the host intent's "type" extra.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.KidsInfoActivity;
import cn.zenrivo.akesokid.activity.person.PersonalActivity;
import cn.zenrivo.akesokid.activity.person.adapter.PersonalListAdapter;
import cn.zenrivo.akesokid.thread.GetMe;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalListFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    View myView;
    RecyclerView rl_personal_center;
    FragmentManager fm;
    KidsDetailFragment kidsDetailFragment;
    /**
     * initView overwrites this from the cached user, so a value passed to setChildArray before
     * onCreateView is replaced.
     */
    JSONArray childArray;
    PersonalListAdapter personalAdapter;
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause, using the same page label, so each visible
        // period is reported as a start and an end.
        TCAgent.onPageStart(getActivity(), "个人选择列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "个人选择列表");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_personal_list,null);
        // onTouch returns true for every event, so touches on empty parts of this root view are
        // consumed here.
        myView.setOnTouchListener(this);
        initView();

        return myView;
    }

    private void initView() {

        rl_personal_center=(RecyclerView)myView.findViewById(R.id.rl_personal_center);
        User user=ZenrivoKidsApplication.getApp().getUserInfo();
        childArray=user.getChildren();
        User childInfo=ZenrivoKidsApplication.getApp().getChildInfo();
        // A user with no children array still gets an adapter, built on an empty JSONArray. The
        // adapter also receives the application's current child, converted by
        // User.fromUserToObject.
        if (childArray!=null) {
            personalAdapter=new PersonalListAdapter(getActivity(),childArray,this, User.fromUserToObject(childInfo));
        }
        else {
            personalAdapter=new PersonalListAdapter(getActivity(),new JSONArray(),this, User.fromUserToObject(childInfo));
        }

        rl_personal_center.setLayoutManager(new LinearLayoutManager(getActivity()));
        rl_personal_center.setAdapter(personalAdapter);
        // The adapter reports a tapped child through its ListAdapterListener; that child's
        // details open as in onClick.
        personalAdapter.setListAdapterListener(new PersonalListAdapter.ListAdapterListener() {
            @Override
            public void onChildSelect(int childId) {
                // Scans the cached user's children, not the adapter's copy, so it sees the latest
                // refresh. Each entry must hold a "user" object; otherwise optJSONObject returns
                // null and optInt throws.
                JSONArray children = ZenrivoKidsApplication.getApp().getUserInfo().getChildren();
                for (int i = 0; i < children.length(); i++) {
                    if (children.optJSONObject(i).optJSONObject("user").optInt("id") == childId) {
                        // Every entry whose id matches commits its own replace transaction, and
                        // each one adds a back-stack entry named "personalCenter".
                        kidsDetailFragment = new KidsDetailFragment();
                        kidsDetailFragment.setUserInfo(children.optJSONObject(i));
                        getFragmentManager().beginTransaction().replace(R.id.fl_personal, kidsDetailFragment, "kidsDetail")
                                .addToBackStack("personalCenter").commit();
                    }
                }
            }
        });

        swipeRefreshLayout=(SwipeRefreshLayout)myView.findViewById(R.id.swipeRefreshLayout) ;
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_bar_blue));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 setRefreshData();
            }
        });
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        // The first load starts as soon as the views exist. swipeRefreshLayout must already be
        // assigned at this point, because setRefreshData uses it.
        setRefreshData();
    }

    public void setChildArray(JSONArray childArray) {
        this.childArray = childArray;
    }

    /**
     * Shows the spinner and runs GetMe with the application token. On code 200 it stores the
     * rebuilt user and refreshes the list. Any other code stops the spinner and shows a failure
     * toast. An exception inside the callback is only printed.
     */
    public void setRefreshData() {

        swipeRefreshLayout.setRefreshing(true);
        GetMe getMe=new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    if (jsonObject.optInt("code")==200){
                        JSONObject user=jsonObject.optJSONObject("user");
                        JSONArray children=jsonObject.optJSONArray("children");
                        // The response carries "children" beside "user", so the array is copied
                        // into the user object before it is converted and stored.
                        user.put("children",children);
                        ZenrivoKidsApplication.getApp().setUser( User.fromJsonToUser(user));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is given the children read back from the stored
                                // User, not the raw response array.
                                personalAdapter.setArray(ZenrivoKidsApplication.getApp().getUserInfo().getChildren());
                                personalAdapter.notifyDataSetChanged();
                            }
                        });

                        swipeRefreshLayout.setRefreshing(false);
                    }
                    else {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(),"刷新用户数据失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
          getMe.execute();

    }
    @Override
    public void onClick(View v) {
        fm=getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();

        switch (v.getId()){
            case R.id.iv_back:

                // opened directly from another screen with type FromNewIndex: close the activity instead of popping
                if (getActivity().getIntent().getIntExtra("type", 0) == PersonalActivity.FromNewIndex) {
                    getActivity().finish();
                }else {
                    getFragmentManager().popBackStack();
                }

                break;
            case R.id.rl_content:

                kidsDetailFragment=new KidsDetailFragment();
                // The clicked view's tag is cast to JSONObject, so the tag must have been set to
                // that child's object.
                JSONObject object=(JSONObject)v.getTag();
                kidsDetailFragment.setUserInfo(object);
                ft.replace(R.id.fl_personal,kidsDetailFragment,"kidsDetail");
                ft.addToBackStack("personalCenter");
                ft.commit();
                break;
            case R.id.ll_add_baby:

                // Opens KidsInfoActivity with the cached user's name.
                KidsInfoActivity.show(getActivity(),ZenrivoKidsApplication.getApp().getUserInfo().getName());
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true claims every touch on the root view, so none of it reaches views beneath.
        return true;
    }
}
