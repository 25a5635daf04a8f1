/*
 * Lists the signed-in user's children from the application-wide user object and keeps that list
 * current. initView builds the adapter and wires the clicks, and onResume rebinds the adapter from
 * ZenrivoKidsApplication each time the screen returns. Two GetMe requests refresh the user.
 * Pull-to-refresh replaces the stored user. A RESULT_OK from ChildDetailActivity (request code
 * 310) does the same, also saves the user JSON to shared preferences, and re-selects the current
 * child by id. Both paths end by handing the fresh children array to the adapter.
 */
package cn.zenrivo.akesokid.newVersion.setting;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.KidsInfoActivity;
import cn.zenrivo.akesokid.activity.person.adapter.PersonalListAdapter;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.fragment.person.KidsDetailFragment;
import cn.zenrivo.akesokid.thread.GetMe;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class ChangeChildActivity extends Activity implements View.OnClickListener {

    RecyclerView rl_personal_center;
    PersonalListAdapter personalAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    KidsDetailFragment kidsDetailFragment;
    FragmentManager fm;
    /**
     * Children array read once in initView; onResume and both refreshes read the application user
     * again instead of this field.
     */
    JSONArray childArray;

    public static void show(Activity act) {
        act.startActivity(new Intent(act, ChangeChildActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_list);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reads the children again on every resume, so changes stored on the application user show
        // up here; the 310 result handler also calls this method directly after its refresh.
        User user = ZenrivoKidsApplication.getApp().getUserInfo();
        personalAdapter.setArray(user.getChildren());
        personalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        rl_personal_center = findViewById(R.id.rl_personal_center);
        childArray = ZenrivoKidsApplication.getApp().getUserInfo().getChildren();
        User userInfo = ZenrivoKidsApplication.getApp().getChildInfo();
        // With no children array the adapter gets an empty JSONArray, so it is never built on
        // null; the current child from getChildInfo is passed in after User.fromUserToObject
        // converts it.
        if (childArray != null) {
            personalAdapter = new PersonalListAdapter(this, childArray, this, User.fromUserToObject(userInfo));
        } else {
            personalAdapter = new PersonalListAdapter(this, new JSONArray(), this, User.fromUserToObject(userInfo));
        }
        rl_personal_center.setLayoutManager(new LinearLayoutManager(this));
        rl_personal_center.setAdapter(personalAdapter);
        personalAdapter.setListAdapterListener(new PersonalListAdapter.ListAdapterListener() {
            @Override
            public void onChildSelect(int position) {
                // Opens the detail screen for the tapped row with request code 310, the code
                // onActivityResult waits for.
                ChildDetailActivity.show(ChangeChildActivity.this, 310, position);
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_bar_blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshData();
            }
        });
        // Only the back button is registered here; the adapter is also given this activity as a
        // listener, and onClick handles ll_add_baby as well as iv_back.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Replaces only this field; the adapter's list is changed through its own setArray.
     */
    public void setChildArray(JSONArray array) {
        this.childArray = array;
    }

    /**
     * 通过网络刷新数据
     */
    public void setRefreshData() {
        // Shows the spinner here because setRefreshData is public and may be called directly as
        // well as from the swipe gesture.
        swipeRefreshLayout.setRefreshing(true);
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    // Only code 200 counts as success; any other code stops the spinner and shows
                    // a failure toast, while an exception is only printed.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject jstr = jsonObject.optJSONObject("user");
                        // The response carries children beside the user object, so they are copied
                        // into it before User.fromJsonToUser builds the stored user.
                        jstr.put("children", jsonObject.optJSONArray("children"));
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(jstr));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads back through the application object so the adapter shows
                                // exactly what setUser stored.
                                personalAdapter.setArray(ZenrivoKidsApplication.getApp().getUserInfo().getChildren());
                                personalAdapter.notifyDataSetChanged();
                            }
                        });
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(ChangeChildActivity.this, "刷新用户数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_add_baby:
                KidsInfoActivity.show(this, ZenrivoKidsApplication.getApp().getUserInfo().getName());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 310 is the request code used when opening ChildDetailActivity from the list.
            if (requestCode == 310) {
                ModuleDialog.getInstance().show(this, "提示", "正在更新个人数据……");
                new GetMe(ZenrivoKidsApplication.getToken()) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        try {
                            if (jsonObject.optInt("code") == 200) {
                                jsonObject.optJSONObject("user").put("children", jsonObject.optJSONArray("children"));
                                // Saves the merged user JSON under the "user" preference key with
                                // a synchronous commit before updating the in-memory user.
                                ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", jsonObject.optJSONObject("user").toString()).commit();
                                ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(jsonObject.optJSONObject("user")));
                                JSONArray jsonArray = jsonObject.optJSONArray("children");
                                // Finds the child whose user id equals the selected child's id and
                                // replaces the selected child with the fresh copy; if none
                                // matches, the selected child stays as it was. Example: children
                                // with ids 7 and 9 and a selected id 9 replace from index 1 and
                                // stop there.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    int childId = js.optJSONObject("user").optInt("id");
                                    if (childId == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                        ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(jsonArray.optJSONObject(i).optJSONObject("user")));
                                        break;
                                    }
                                }
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(ChangeChildActivity.this, "数据更新成功", Toast.LENGTH_SHORT).show();
                                // Calls onResume directly to rebind the adapter to the refreshed
                                // children.
                                onResume();
                            } else {
                                ModuleDialog.getInstance().dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            }
        }
    }
}
