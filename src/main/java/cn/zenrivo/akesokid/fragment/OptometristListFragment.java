/*
 * Shows a paged list of either optometry organizations or doctors for the user's city, inside a
 * pull-to-refresh RecyclerView. Once the view exists it checks the location permissions. When GPS
 * is on, it gets the city through a location callback. That city, kept in location_name, drives
 * the GetOrganizationsRecommend requests together with type and page. getData loads page 1 and
 * replaces the shared JSONArray, while getMoreData appends the next page to it. Both hand the
 * array to the adapter and then end the refresh and load-more indicators.
 */
package cn.zenrivo.akesokid.fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.adapter.OptometristAdapter;
import cn.zenrivo.akesokid.location.ModuleLocation;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.CityPicker;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.CityPickerDialogFragment;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.adapter.OnPickListener;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.City;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.HotCity;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.LocatedCity;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetOrganizationsRecommend;

import com.baidu.location.BDLocation;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener, so every clickable view wired in initView reaches
 * onClick, and the root view reaches onTouch.
 */
public class OptometristListFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    View myView;
    FragmentManager fm;
    RecyclerView recyclerView;
    OptometristAdapter optometristAdapter;
    TextView tv_distance, tv_score;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Header/footer wrapper around optometristAdapter. It is the adapter the RecyclerView actually
     * holds, so every change notification goes through it.
     */
    RecyclerAdapterWithHF mAdapter;
    SearchOptometristFragment searchOptometristFragment;
    private LinearLayout ll_doctor_show, ll_doctor_second, ll_show_no_gps, ll_show_no_place;
    private TextView tv_place_location;
    /**
     * Rows currently shown. getData and the tab switches replace this reference, so each
     * replacement is followed by setArray to give the adapter the new object. getMoreData instead
     * appends to it in place.
     */
    JSONArray array = new JSONArray();
    private LocationManager locationManager;

    /**
     * Values for type: TYPE_DOCTOR requests the "doctor" list and TYPE_MERCHATS the "organization"
     * list.
     */
    public static final int TYPE_DOCTOR = 818, TYPE_MERCHATS = 819;

    private static final int PERMISSION_LOCATION = 6666;

    /**
     * One-based page counter used only by getMoreData. getData always requests page 1 regardless
     * of it, and every reload resets it to 1.
     */
    int page = 1;
    LinearLayout ll_search_appointment;
    /**
     * Which list is shown. initView reads it once for the tab colours, and getData and getMoreData
     * read it for the request kind, so setType must come before the view is created for the
     * colours to match.
     */
    int type = TYPE_MERCHATS;
    /**
     * Set through setTag. The value "fromAppointmentWithOut" makes back clicks and a bond result
     * finish the whole activity instead of popping this fragment off the back stack.
     */
    String tag = "";
    String[] strings = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only to check whether the GPS provider is enabled before a location lookup is
        // started.
        locationManager = (LocationManager) getActivity().getSystemService(Context
                .LOCATION_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_demo_list_optometrist, null);
        // Root touches are consumed in onTouch.
        myView.setOnTouchListener(this);
        initView();

        // Location is started only after initView, because the location callback writes to
        // tv_place_location and the no-GPS panel.
        initPermission();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking, paired with onPageEnd in onPause under the same page name.
        TCAgent.onPageStart(getActivity(), "验光师列表页面");
        // The root holds focus only while resumed; onPause gives it up.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        // A true "bondResult" extra on the host intent means this screen should close on return.
        // The flag is reset first so that later resumes of the same activity don't close it again.
        if (getActivity().getIntent().getBooleanExtra("bondResult", false)) {
            getActivity().getIntent().putExtra("bondResult", false);
            if (tag.equals("fromAppointmentWithOut")) {
                getActivity().finish();

            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), "验光师列表页面");
    }

    /**
     * From Android M both location permissions must be granted at runtime. If either is missing
     * they are requested with request code 1, and no lookup starts here. Below M they are granted
     * at install, so the lookup starts directly.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                    (getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocationInfor();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new
                        String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            getLocationInfor();
        }
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.iv_back_top).setOnClickListener(this);
        myView.findViewById(R.id.tv_doctor_select).setOnClickListener(this);
        myView.findViewById(R.id.tv_know_doctor).setOnClickListener(this);
        myView.findViewById(R.id.ll_distance).setOnClickListener(this);
        myView.findViewById(R.id.ll_score).setOnClickListener(this);
        myView.findViewById(R.id.ll_search_appointment).setOnClickListener(this);
        myView.findViewById(R.id.ll_location_find).setOnClickListener(this);
        ll_doctor_show = (LinearLayout) myView.findViewById(R.id.ll_doctor_show);
        ll_doctor_second = (LinearLayout) myView.findViewById(R.id.ll_doctor_second);
        tv_distance = (TextView) myView.findViewById(R.id.tv_distance);
        tv_score = (TextView) myView.findViewById(R.id.tv_score);
        ll_search_appointment = (LinearLayout) myView.findViewById(R.id.ll_search_appointment);
        tv_place_location = (TextView) myView.findViewById(R.id.tv_place_location);
        ll_show_no_gps = (LinearLayout) myView.findViewById(R.id.ll_show_no_gps);
        ll_show_no_place = (LinearLayout) myView.findViewById(R.id.ll_show_no_place);
        ll_show_no_gps.setOnClickListener(this);
        recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        // The adapter starts with the same empty JSONArray object that array holds.
        optometristAdapter = new OptometristAdapter(getActivity(), array, getFragmentManager());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) myView.findViewById(R.id.test_recycler_view_frame);
        mAdapter = new RecyclerAdapterWithHF(optometristAdapter);
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
        // Highlights the tab matching the starting type: TYPE_DOCTOR colours tv_distance and
        // TYPE_MERCHATS colours tv_score. This is the same pairing the ll_distance and ll_score
        // clicks use.
        switch (type) {
            case TYPE_DOCTOR:
                tv_distance.setTextColor(getResources().getColor(R.color.main_bar_blue));
                tv_score.setTextColor(getResources().getColor(R.color.text_gray));
                page = 1;
                break;
            case TYPE_MERCHATS:
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_score.setTextColor(getResources().getColor(R.color.main_bar_blue));
                page = 1;

                break;
        }
        // Pull-to-refresh reloads from page 1 after a 200 ms delay. The frame's refreshing state
        // is ended in getData's response callback.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getData();
                    }
                }, 200);
            }

        });
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Load more advances page before requesting: for example, page 1 becomes 2 and getMoreData
        // asks for page 2. A non-200 status makes the callback step it back.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getMoreData();
                    }
                }, 200);
            }
        });
    }

    private void getData() {
        // Without a city there is nothing to query, so the call is redirected to locating. The
        // location callback calls getData again once a name is set.
        if (location_name.length() == 0) {
            getLocationInfor();
            return;
        }
        ll_show_no_gps.setVisibility(View.INVISIBLE);
        switch (type) {
            case TYPE_MERCHATS://验光点
                // Always requests page 1; the response replaces the current list rather than
                // appending to it.
                new GetOrganizationsRecommend(location_name, "organization", 1) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // Applied only on status 200 and when data.type matches the list type
                        // current when the response arrives, not when it was sent. For example, a
                        // late organization response landing after a switch to TYPE_DOCTOR
                        // compares "organization" with "doctor" and is dropped.
                        if (jsonObject.optInt("status") == 200 && jsonObject
                                .optJSONObject("data").optString("type").equals
                                        (OptometristListFragment.this.type == TYPE_MERCHATS ? "organization" : "doctor")) {
                            try {
                                array = jsonObject.optJSONObject("data").optJSONArray("items");
                                optometristAdapter.setArray(array);
                                mAdapter.notifyDataSetChanged();
                                // An empty result shows the no-place panel; a non-empty one hides
                                // it.
                                if (array.length() == 0) {
                                    ll_show_no_place.setVisibility(View.VISIBLE);
                                } else {
                                    ll_show_no_place.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both indicators are ended on every response, including dropped ones, so
                        // neither spinner stays running.
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }.execute();
                break;
            case TYPE_DOCTOR://验光师
                // Same handling as the organization branch, differing only in the requested kind.
                new GetOrganizationsRecommend(location_name, "doctor", 1) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status") == 200 && jsonObject
                                .optJSONObject("data").optString("type").equals
                                        (OptometristListFragment.this.type == TYPE_MERCHATS ? "organization" : "doctor")) {
                            try {
                                array = jsonObject.optJSONObject("data").optJSONArray("items");
                                optometristAdapter.setArray(array);
                                mAdapter.notifyDataSetChanged();
                                if (array.length() == 0) {
                                    ll_show_no_place.setVisibility(View.VISIBLE);
                                } else {
                                    ll_show_no_place.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }.execute();
                break;
        }
    }

    private void getMoreData() {
        // Unlike getData, there is no empty-city check here, and the current page value is sent.
        switch (type) {
            case TYPE_MERCHATS://验光点
                new GetOrganizationsRecommend(location_name, "organization", page) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status") == 200 && jsonObject
                                .optJSONObject("data").optString("type").equals
                                        (OptometristListFragment.this.type == TYPE_MERCHATS ? "organization" : "doctor")) {
                            try {
                                JSONArray array2 = jsonObject.optJSONObject("data").optJSONArray
                                        ("items");
                                // Items are appended to the existing array in place, so rows
                                // already shown keep their positions.
                                for (int i = 0; i < array2.length(); i++) {
                                    array.put(array2.getJSONObject(i));
                                }
                                optometristAdapter.setArray(array);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (jsonObject.optInt("status") != 200) {
                            // Undoes the page++ from the load-more listener after a non-200
                            // status, so the next load more asks for the same page again. For
                            // example, a failed page 3 leaves page at 2. A 200 response with a
                            // mismatched type is dropped without this step.
                            page--;
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }.execute();
                break;
            case TYPE_DOCTOR://验光师
                new GetOrganizationsRecommend(location_name, "doctor", page) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // Logs each raw doctor-page response at error level under the tag "sss".
                        Log.e("sss", jsonObject.toString());
                        if (jsonObject.optInt("status") == 200 && jsonObject
                                .optJSONObject("data").optString("type").equals
                                        (OptometristListFragment.this.type == TYPE_MERCHATS ? "organization" : "doctor")) {
                            try {
                                JSONArray array2 = jsonObject.optJSONObject("data").optJSONArray
                                        ("items");
                                for (int i = 0; i < array2.length(); i++) {
                                    array.put(array2.getJSONObject(i));
                                }
                                optometristAdapter.setArray(array);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (jsonObject.optInt("status") != 200) {
                            page--;
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }.execute();
                break;
        }
    }

    private void getLocationInfor() {
        // Returns at once when a city is already known, so repeated calls from getData or
        // onActivityResult start no new lookup.
        if (location_name.length() > 0) {
            return;
        }
        // A lookup starts only when the GPS provider is enabled. Otherwise the failure text and
        // the no-GPS panel are shown, and tapping that panel opens the system settings.
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            ModuleLocation moduleLocation = new ModuleLocation(getActivity()) {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    ll_show_no_gps.setVisibility(View.INVISIBLE);
                    // Only a city arriving while none is set is accepted, so later location
                    // updates don't overwrite a city the user picked.
                    if (location_name.length() ==0){
                        // A null city becomes an empty name and leaves location_name empty. The
                        // getData call below then goes back to getLocationInfor instead of
                        // querying.
                        String name = bdLocation.getCity() == null ? "" : bdLocation.getCity();
                        tv_place_location.setText(name);
                        location_name = name;
                        page = 1;
                        getData();
                    }
                }
            };
        } else {
            if (location_name.length() == 0) {
                tv_place_location.setText("定位失败");
                ll_show_no_gps.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * City name sent with every request. Empty means no city yet, which getData and
     * getLocationInfor both check.
     */
    private String location_name = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_doctor_select:
                // These two clicks only hide their own panels.
                ll_doctor_show.setVisibility(View.GONE);
                break;
            case R.id.tv_know_doctor:
                ll_doctor_second.setVisibility(View.GONE);

                break;
            case R.id.iv_back:
                // Both back buttons leave the same way: they finish the host activity for the
                // "fromAppointmentWithOut" tag, and otherwise pop this fragment.
                if (tag.equals("fromAppointmentWithOut")) {
                    getActivity().finish();

                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.iv_back_top:
                if (tag.equals("fromAppointmentWithOut")) {
                    getActivity().finish();

                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.ll_distance:
                // Tapping the tab that is already active does nothing, so the list is not cleared
                // and reloaded for nothing.
                if (type == TYPE_DOCTOR) {
                    return;
                }
                tv_distance.setTextColor(getResources().getColor(R.color.main_bar_blue));
                tv_score.setTextColor(getResources().getColor(R.color.text_gray));
                // The list is emptied before switching so rows of the previous type don't linger
                // while new ones load. type is set before getData because getData picks its
                // request from it.
                array = new JSONArray();
                optometristAdapter.setArray(array);
                mAdapter.notifyDataSetChanged();
                page = 1;
                type = TYPE_DOCTOR;
                getData();
                break;
            case R.id.ll_score:
                if (type == TYPE_MERCHATS) {
                    return;
                }
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_score.setTextColor(getResources().getColor(R.color.main_bar_blue));
                array = new JSONArray();
                optometristAdapter.setArray(array);
                mAdapter.notifyDataSetChanged();
                page = 1;
                type = TYPE_MERCHATS;
                getData();
                break;
            case R.id.ll_search_appointment:
                fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                searchOptometristFragment = new SearchOptometristFragment();
                // The search screen replaces the content of the fl_personal container and goes on
                // the back stack, so back returns to this list.
                ft.replace(R.id.fl_personal, searchOptometristFragment, "searchOptometrist");
                ft.addToBackStack("searchOptometrist");
                ft.commit();
                break;
            case R.id.ll_location_find:
                // Fixed hot-city entries passed to the picker.
                List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京市", "北京", "101010100"));
                hotCities.add(new HotCity("上海市", "上海", "101020100"));
                hotCities.add(new HotCity("广州市", "广东", "101280101"));
                hotCities.add(new HotCity("南京市", "江苏", "101190101"));
                hotCities.add(new HotCity("重庆市", "重庆", "101040100"));
                hotCities.add(new HotCity("苏州市", "江苏", "101190401"));
                hotCities.add(new HotCity("哈尔滨市", "黑龙江", "101050101"));
                hotCities.add(new HotCity("厦门市", "福建", "101230201"));
                hotCities.add(new HotCity("深圳市", "广东", "101280601"));
                // Opened without a located city. A position found later through onLocate is handed
                // to the picker via locateComplete.
                CityPicker.from(this)
                        .enableAnimation(true)	//启用动画效果
                        .setAnimationStyle(R.style.DefaultCityPickerAnimation)	//设置自定义动画
                        .setLocatedCity(null)
                        .setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // A picked city overrides whatever location produced, resets
                                // paging and hides both empty panels before page 1 is reloaded.
                                tv_place_location.setText(data.getName());
                                location_name = data.getName();
                                page = 1;
                                ll_show_no_place.setVisibility(View.INVISIBLE);
                                ll_show_no_gps.setVisibility(View.INVISIBLE);
                                getData();

                            }

                            @Override
                            public void onLocate() {
                                // After a 3-second delay, reports the located city to the picker
                                // when GPS is enabled. When it is not, it reports an empty
                                // LocatedCity with LOCATE_FAILURE.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                                            ModuleLocation moduleLocation = new ModuleLocation(getActivity()) {
                                                @Override
                                                public void onReceiveLocation(BDLocation bdLocation) {
                                                    // The city, province and city code from the location
                                                    // result are passed back to the open picker as a
                                                    // success.
                                                    CityPicker.from(getActivity()).locateComplete(new LocatedCity(bdLocation.getCity(), bdLocation.getProvince(), bdLocation.getCityCode()), CityPickerDialogFragment.LOCATE_SUCCESS);
                                                }
                                            };
                                        } else {
                                            // 定位失败
                                            CityPicker.from(getActivity()).locateComplete(new LocatedCity("", "", ""), CityPickerDialogFragment.LOCATE_FAILURE);
                                        }
                                    }
                                }, 3000);

                            }

                            // Cancelling keeps the current city and list unchanged.
                            @Override
                            public void onCancel() {

                            }
                        }).show();
                break;
            case R.id.ll_show_no_gps:
                // Opens the system location settings with request code 11, which onActivityResult
                // matches to retry locating.
                Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(mIntent, 11);
                break;
        }
    }

    /**
     * Read by the back clicks and by onResume, so it must be set before the fragment is shown.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Changing type after the view exists affects the next request but not the tab colours, which
     * initView sets only once.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. getLocationInfor re-reads whether GPS is now enabled and
        // shows the no-GPS panel again if it is not.
        if (requestCode == 11) {
            tv_place_location.setText(R.string.location_find);
            ll_show_no_gps.setVisibility(View.INVISIBLE);
            getLocationInfor();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


}
