/*
 * Shows a list of organizations to book appointments with, and lets the user filter it by city,
 * sort option and type, with pull-to-refresh and paging. When the app already has a current
 * merchant with a nonzero id, onCreateView loads an unfiltered list and hides the search and
 * filter bars. Otherwise it goes through initPermission and getLocationInfor to getSource, which
 * needs a city in location_name before any request is sent. The filter fields, location fields and
 * page are shared by getSource, onRefresh and onLoadMore. Tapping a row opens a detail fragment
 * whose result comes back through onActivityResult.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.waterdroplistview.view.WaterDropListView;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.location.ModuleLocation;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.CityPicker;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.CityPickerDialogFragment;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.adapter.OnPickListener;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.City;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.HotCity;
import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.LocatedCity;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetOrganization;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointListFragment extends Fragment implements View.OnClickListener, IEventHandler, WaterDropListView.IWaterDropListViewListener {

    private View myView;
    private LinearLayout ll_search_appointment;
    private LinearLayout ll_select_type;
    private LinearLayout ll_location_find;
    private LinearLayout ll_synthesize;
    private LinearLayout ll_sift;
    private LinearLayout ll_show_no_gps;
    private LinearLayout ll_show_no_place;

    private TextView tv_left_type;
    private TextView tv_right_type;
    private TextView tv_sift_time;
    private TextView tv_sift_type;
    private TextView tv_place_location;
    /**
     * Type list stored by setTypeArray. It is passed to every filtered GetOrganization request and
     * to SearchAppointmentFragment, and is null if setTypeArray was never called.
     */
    private JSONArray valueArray;
    private ImageView iv_left_type;
    private ImageView iv_right_type;
    private WaterDropListView wdlv_appointment;
    private RadioGroup rg_appoint_select_place;
    private RadioGroup rg_sift_time;
    private RadioGroup rg_sift_type;

    private MechanismAdapter mechanismAdapter;

    /**
     * Sort mode sent as the third GetOrganization argument: "" for the first place option,
     * "appointment" for the second.
     */
    private String placeValue = "";
    /**
     * Chosen time slot from rg_sift_time: 1 unlimited, 2 morning, 3 afternoon.
     */
    private int timeNumber = 1;
    /**
     * Organization type sent as the second GetOrganization argument: "" (unlimited),
     * "care_center", "eye_care" or "eye_hospital".
     */
    private String typeValue = "";
    /**
     * Coordinates are kept as strings because they are passed that way to GetOrganization; they
     * stay "" until a location fix arrives.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * City used for queries. While it is empty, getSource, onRefresh and onLoadMore send nothing,
     * and once it is set getLocationInfor no longer overwrites it.
     */
    private String location_name = "";
    /**
     * Next page for onLoadMore. Page 1 is always requested by getSource and onRefresh, which set
     * this to 2 on success, so a following load more asks for page 2, then 3.
     */
    private int page = 1;

    /**
     * isSelectLeft records which header tab was tapped last and so which drop-down panel
     * changeShowType toggles. isColorLeft records which tab is highlighted in blue: left after a
     * place option is chosen, right after the filter is confirmed.
     */
    private boolean isSelectLeft = true;
    private boolean isColorLeft = true;

    private LocationManager locationManager;

    /**
     * Last tapped list position. onActivityResult reuses it to pick the same model again, minus
     * one as in the click handler.
     */
    private int select_point = 1;
    /**
     * Ends the list's progress indicators on the main thread: message 1 ends a refresh, message 2
     * ends a load more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    wdlv_appointment.stopRefresh();
                    break;
                case 2:
                    wdlv_appointment.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because getLocationInfor and the city picker's locate callback both check
        // whether the GPS provider is enabled.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run before either branch below, since both use the views and the adapter
        // it creates.
        myView = inflater.inflate(R.layout.fragment_appointment_list, null);
        initView();

        // A current merchant with a nonzero id switches to the unfiltered list; without one, a
        // location is needed before anything is loaded.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() != null &&
                ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0) {

            getNowSource();

        } else {
            initPermission();
        }

        return myView;
    }

    private void getNowSource() {
        // Hides search, filter and city controls, so this list can only be reloaded by
        // pull-to-refresh or a result in onActivityResult.
        ll_search_appointment.setVisibility(View.GONE);
        ll_select_type.setVisibility(View.GONE);
        ll_location_find.setVisibility(View.GONE);
        // Requests page 1 with every filter empty, and unlike getSource it neither needs a city
        // nor changes page.
        new GetOrganization("", "", "", "", "", 1) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A status other than 200 leaves the current list and panels untouched.
                int status = result.optInt("status");
                if (status == 200) {
                    try {
                        ArrayList<MechanisModel> mArrayList = new ArrayList<>();
                        JSONArray jsonArray = result.optJSONArray("data");

                        // Both empty-state panels are hidden even when the array is empty.
                        ll_show_no_place.setVisibility(View.INVISIBLE);
                        ll_show_no_gps.setVisibility(View.INVISIBLE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            mArrayList.add(new MechanisModel(jsonArray.getJSONObject(i)));
                        }

                        // Replaces, rather than appends to, whatever the adapter showed before.
                        mechanismAdapter.setmArrayList(mArrayList);
                        mechanismAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        ll_search_appointment = (LinearLayout) myView.findViewById(R.id.ll_search_appointment);
        ll_select_type = (LinearLayout) myView.findViewById(R.id.ll_select_type);
        ll_location_find = (LinearLayout) myView.findViewById(R.id.ll_location_find);

        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.ll_left_type).setOnClickListener(this);
        myView.findViewById(R.id.ll_right_type).setOnClickListener(this);
        myView.findViewById(R.id.ll_search_appointment).setOnClickListener(this);
        myView.findViewById(R.id.tv_sift_sure).setOnClickListener(this);
        myView.findViewById(R.id.ll_location_find).setOnClickListener(this);

        // The adapter starts empty and is filled by later requests through setmArrayList or
        // addArrayList.
        ArrayList<MechanisModel> mArrayList = new ArrayList<>();
        mechanismAdapter = new MechanismAdapter(mArrayList, getActivity());

        wdlv_appointment = (WaterDropListView) myView.findViewById(R.id.wdlv_appointment);
        wdlv_appointment.setWaterDropListViewListener(this);
        wdlv_appointment.setPullLoadEnable(true);
        wdlv_appointment.setAdapter(mechanismAdapter);
        wdlv_appointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                select_point = pos;
                // The adapter index is one less than the clicked position, so position 1 maps to
                // the first model.
                MechanisModel mechanisModel = mechanismAdapter.getmArrayList().get(pos - 1);
                switchClothFragment(mechanisModel.getId());
            }
        });

        ll_synthesize = (LinearLayout) myView.findViewById(R.id.ll_synthesize);
        ll_sift = (LinearLayout) myView.findViewById(R.id.ll_sift);
        ll_show_no_gps = (LinearLayout) myView.findViewById(R.id.ll_show_no_gps);
        ll_show_no_place = (LinearLayout) myView.findViewById(R.id.ll_show_no_place);
        ll_show_no_gps.setOnClickListener(this);

        tv_left_type = (TextView) myView.findViewById(R.id.tv_left_type);
        iv_left_type = (ImageView) myView.findViewById(R.id.iv_left_type);
        tv_right_type = (TextView) myView.findViewById(R.id.tv_right_type);
        iv_right_type = (ImageView) myView.findViewById(R.id.iv_right_type);
        tv_sift_time = (TextView) myView.findViewById(R.id.tv_sift_time);
        tv_sift_type = (TextView) myView.findViewById(R.id.tv_sift_type);
        tv_place_location = (TextView) myView.findViewById(R.id.tv_place_location);

        rg_appoint_select_place = (RadioGroup) myView.findViewById(R.id.rg_appoint_select_place);
        rg_sift_time = (RadioGroup) myView.findViewById(R.id.rg_sift_time);
        rg_sift_type = (RadioGroup) myView.findViewById(R.id.rg_sift_type);

        myView.findViewById(R.id.rg_appoint_select_place_one).setOnClickListener(this);
        myView.findViewById(R.id.rg_appoint_select_place_two).setOnClickListener(this);

        // Updates only timeNumber and the summary label; the list is reloaded when the filter is
        // confirmed through tv_sift_sure.
        rg_sift_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_sift_time_one) {
                    timeNumber = 1;
                    tv_sift_time.setText(R.string.unlimited);
                } else if (checkedId == R.id.rg_sift_time_two) {
                    timeNumber = 2;
                    tv_sift_time.setText("09:00-12:00");
                } else if (checkedId == R.id.rg_sift_time_three) {
                    timeNumber = 3;
                    tv_sift_time.setText("12:00-17:00");
                }
            }
        });

        // Each option maps to a type key and a label; as with the time group, nothing is fetched
        // until tv_sift_sure is tapped.
        rg_sift_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_sift_type_one) {
                    typeValue = "";
                    tv_sift_type.setText(R.string.unlimited);
                } else if (checkedId == R.id.rg_sift_type_two) {
                    typeValue = "care_center";
                    tv_sift_type.setText(R.string.center_eye_examine);
                } else if (checkedId == R.id.rg_sift_type_three) {
                    typeValue = "eye_care";
                    tv_sift_type.setText(R.string.little_eye_examine);
                } else if (checkedId == R.id.rg_sift_type_four) {
                    typeValue = "eye_hospital";
                    tv_sift_type.setText(R.string.big_eye_examine);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Pops the top fragment (search, detail or info) if one was added above this list;
                // otherwise this list is the last screen and the activity closes.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.ll_left_type:
                isSelectLeft = true;
                changeShowType();
                break;
            case R.id.ll_right_type:
                isSelectLeft = false;
                changeShowType();
                break;
            case R.id.tv_sift_sure:
                // Example: the user tapped the right tab, so isSelectLeft is false and ll_sift is
                // visible. changeShowType then sees ll_sift visible, hides both panels and turns
                // the right tab blue with a down arrow before the filtered list loads.
                isColorLeft = false;
                changeShowType();
//               筛选之后
                getSource();
                break;
            case R.id.rg_appoint_select_place_one:
                // Each place option sets the sort mode and label, marks the left tab blue, checks
                // its radio button and calls changeShowType, which closes the open left panel
                // before reloading.
                placeValue = "";
                tv_left_type.setText(R.string.list_by_sort);
                isColorLeft = true;
                rg_appoint_select_place.check(R.id.rg_appoint_select_place_one);
                changeShowType();
                getSource();
                break;
            case R.id.rg_appoint_select_place_two:
                placeValue = "appointment";
                tv_left_type.setText(R.string.appoint_number);
                isColorLeft = true;
                rg_appoint_select_place.check(R.id.rg_appoint_select_place_two);
                changeShowType();
                getSource();
                break;
            case R.id.ll_search_appointment:
                SearchAppointmentFragment searchAppointmentFragment = new SearchAppointmentFragment();
                searchAppointmentFragment.setTypeArray(valueArray);
                // The search fragment is added on top of this one, not replacing it, and goes on
                // the back stack so iv_back there can pop it.
                getFragmentManager().beginTransaction().add(R.id.fl_appoint, searchAppointmentFragment,
                        "searchAppointmentFragment").addToBackStack("appointListFragment").commit();
                break;
            case R.id.ll_location_find:
                // Fixed set of cities shown as shortcuts in the picker, each with a name, province
                // and code.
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

                CityPicker.from(this)
                        .enableAnimation(true)
                        .setAnimationStyle(R.style.DefaultCityPickerAnimation)
                        .setLocatedCity(null)
                        .setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // A picked city replaces location_name and reloads, but longitude
                                // and latitude keep any earlier fix.
                                tv_place_location.setText(data.getName());
                                location_name = data.getName();

                                ll_show_no_place.setVisibility(View.INVISIBLE);
                                ll_show_no_gps.setVisibility(View.INVISIBLE);
                                getSource();
                            }

                            @Override
                            public void onLocate() {
//                            开始定位
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                            new ModuleLocation(getActivity()) {
                                                @Override
                                                public void onReceiveLocation(BDLocation location) {
                                                    CityPicker.from(getActivity()).locateComplete(new LocatedCity
                                                            (location.getCity(), location.getProvince()
                                                                    , location.getCityCode()), CityPickerDialogFragment.LOCATE_SUCCESS);
                                                }
                                            };
                                        } else {
//                                        定位异常
                                            CityPicker.from(getActivity()).locateComplete(new LocatedCity
                                                    ("", "", ""), CityPickerDialogFragment.LOCATE_FAILURE);
                                        }
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
                break;
            case R.id.ll_show_no_gps:
                // Opens the system location settings with request code 11; onActivityResult
                // retries locating on that code whatever the result code is.
                startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 11);
                break;
        }
    }

    /**
     * The tab chosen by isSelectLeft toggles its own panel. If the panel is visible, both panels
     * close and both arrows point down; otherwise it opens, the other panel hides, and its arrow
     * points up. isColorLeft decides which side gets blue text and icons. Example: isSelectLeft
     * true, ll_synthesize hidden, isColorLeft false gives ll_synthesize shown, a gray up arrow on
     * the left and a blue down arrow on the right.
     */
    private void changeShowType() {
        if (isColorLeft) {
            tv_left_type.setTextColor(getResources().getColor(R.color.blue_week_report_text));
            tv_right_type.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            tv_left_type.setTextColor(getResources().getColor(R.color.text_gray));
            tv_right_type.setTextColor(getResources().getColor(R.color.blue_week_report_text));
        }

        if (isSelectLeft) {
            if (ll_synthesize.getVisibility() == View.VISIBLE) {
                ll_synthesize.setVisibility(View.INVISIBLE);
                ll_sift.setVisibility(View.INVISIBLE);

                if (isColorLeft) {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_down));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_down));
                } else {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_down));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_down));
                }

            } else {
                ll_synthesize.setVisibility(View.VISIBLE);
                ll_sift.setVisibility(View.INVISIBLE);

                if (isColorLeft) {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_up));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_down));
                } else {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_up));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_down));
                }
            }
        } else {
            if (ll_sift.getVisibility() == View.VISIBLE) {
                ll_synthesize.setVisibility(View.INVISIBLE);
                ll_sift.setVisibility(View.INVISIBLE);

                if (isColorLeft) {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_down));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_down));
                } else {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_down));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_down));
                }

            } else {
                ll_synthesize.setVisibility(View.INVISIBLE);
                ll_sift.setVisibility(View.VISIBLE);

                if (isColorLeft) {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_down));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_up));
                } else {
                    iv_left_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_gray_down));
                    iv_right_type.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                            .triangle_blue_up));
                }
            }
        }
    }

    @Override
    public boolean handleEvent(int i, Bundle bundle) {
        // The permission events come from outside this class; a grant starts locating, and a
        // denial only shows a toast. The method always returns false.
        switch (i) {
            // location permission granted
            case Config.Event.EVENT_LOCATION_OPPOINTMENT_TRUE:
                getLocationInfor();
                break;
            // location permission denied
            case Config.Event.EVENT_LOCATION_OPPOINTMENT_FALSE:
                Toast.makeText(getActivity(), "未获取到定位权限", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    private void getLocationInfor() {
        // Once a city is known, whether picked or from an earlier fix, no new fix is requested.
        if (location_name.length() > 0) return;

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new ModuleLocation(getActivity()) {
                @Override
                public void onReceiveLocation(BDLocation location) {

                    ll_show_no_gps.setVisibility(View.INVISIBLE);
                    // Checked again because the user may have picked a city while the fix was
                    // pending; a null city becomes "", which keeps queries blocked.
                    if (location_name.length() == 0) {
                        String name = location.getCity() == null ? "" : location.getCity();
                        tv_place_location.setText(name);
                        location_name = name;
                        latitude = location.getLatitude() + "";
                        longitude = location.getLongitude() + "";
                        // A fresh fix always restarts from page 1 before loading.
                        page = 1;
                        getSource();
                    }
                }
            };
        } else {
//                未打开GPS
            if (location_name.length() == 0) {
                tv_place_location.setText("定位失败");
                ll_show_no_gps.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPermission() {
        // Runtime permission checks apply only from API 23. Older versions go straight to
        // locating.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager
                            .PERMISSION_GRANTED) {
                // The request goes through the activity, so its outcome does not come back here
                // directly; handleEvent handles the permission events.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                        .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                getLocationInfor();
            }
        } else {
            getLocationInfor();
        }
    }

    private void getSource() {
        // Without a city no request is sent; the no-GPS panel is shown instead.
        if (location_name.length() == 0) {
            ll_show_no_gps.setVisibility(View.VISIBLE);
            return;
        }
        ll_show_no_gps.setVisibility(View.INVISIBLE);
        // Always asks for page 1 with the current filters and location.
        new GetOrganization(location_name, typeValue, placeValue, longitude, latitude, 1, valueArray) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                int status = result.optInt("status");
                if (status == 200) {
                    Log.e("sss", result.toString());
                    try {
                        ArrayList<MechanisModel> mArrayList = new ArrayList<>();
                        JSONArray jsonArray = result.optJSONArray("data");
                        // An empty result shows the no-place panel and also clears the adapter
                        // through the loop below.
                        if (jsonArray.length() == 0) {
                            ll_show_no_place.setVisibility(View.VISIBLE);
                        } else {
                            ll_show_no_place.setVisibility(View.INVISIBLE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            mArrayList.add(new MechanisModel(jsonArray.getJSONObject(i)));
                        }

                        mechanismAdapter.setmArrayList(mArrayList);
                        mechanismAdapter.notifyDataSetChanged();
                        // Set only after a 200 result has been parsed, so a failed load leaves
                        // page as it was.
                        page = 2;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    @Override
    public void onRefresh() {

        // In merchant mode the refresh indicator is stopped right away, while getNowSource is
        // still loading.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() != null &&
                ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0) {
            getNowSource();
            handler.sendEmptyMessage(1);
            return;
        }
        // No city means nothing to refresh. The indicator is stopped and the no-GPS panel is
        // shown.
        if (location_name.length() == 0) {
            ll_show_no_gps.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(1);
            return;
        }
        ll_show_no_gps.setVisibility(View.INVISIBLE);
        // Same request and list replacement as getSource, plus ending the refresh indicator.
        new GetOrganization(location_name, typeValue, placeValue, longitude, latitude, 1, valueArray) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                int status = result.optInt("status");
                if (status == 200) {
                    try {
                        ArrayList<MechanisModel> mArrayList = new ArrayList<>();
                        JSONArray jsonArray = result.optJSONArray("data");
                        if (jsonArray.length() == 0) {
                            ll_show_no_place.setVisibility(View.VISIBLE);
                        } else {
                            ll_show_no_place.setVisibility(View.INVISIBLE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            mArrayList.add(new MechanisModel(jsonArray.getJSONObject(i)));
                        }

                        mechanismAdapter.setmArrayList(mArrayList);
                        mechanismAdapter.notifyDataSetChanged();

                        // Message 1 is sent only here, after a 200 result has been parsed into the
                        // list.
                        handler.sendEmptyMessage(1);
                        page = 2;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onLoadMore() {
        // With no city there is nothing to page through, so the load-more indicator is ended at
        // once.
        if (location_name.length() == 0) {
            handler.sendEmptyMessage(2);
            return;
        }
        new GetOrganization(location_name, typeValue, placeValue, longitude, latitude, page, valueArray) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // The load-more indicator ends as soon as any response arrives, before the status
                // is checked.
                handler.sendEmptyMessage(2);
                int status = result.optInt("status");
                if (status == 200) {
                    try {
                        ArrayList<MechanisModel> mArrayList = new ArrayList<>();
                        JSONArray jsonArray = result.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            mArrayList.add(new MechanisModel(jsonArray.getJSONObject(i)));
                        }

                        // Appends to the current rows instead of replacing them, then advances
                        // page. Example: page 2 is requested, appended, and page becomes 3.
                        mechanismAdapter.addArrayList(mArrayList);
                        mechanismAdapter.notifyDataSetChanged();

                        page += 1;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one set on AppointClothFragment in switchClothFragment. On
        // RESULT_OK the unfiltered list is reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            getNowSource();
            Integer type = data.getIntExtra("go_type", 0);
            // The lookup uses select_point against the list as it is now, because getNowSource
            // above has not yet returned.
            if (type == 1) {
                MechanisModel mechanisModel = mechanismAdapter.getmArrayList().get(select_point - 1);
                switchInfor(mechanisModel);
            }
        } else if (requestCode == 11) {
            tv_place_location.setText(R.string.location_find);
            ll_show_no_gps.setVisibility(View.INVISIBLE);
            getLocationInfor();

        }
    }


    private void switchInfor(MechanisModel mechanisModel) {
        Bundle bundle = new Bundle();
        // The model is passed as a Parcelable under "show_model" and shown in a fragment added on
        // top of this list.
        bundle.putParcelable("show_model", mechanisModel);
        AppointmentInforFragment appointmentInforFragment = new AppointmentInforFragment();
        appointmentInforFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.fl_appoint, appointmentInforFragment,
                "appointmentInforFragment").addToBackStack("appointListFragment").commit();
    }

    private void switchClothFragment(int id) {
        AppointClothFragment appointClothFragment = new AppointClothFragment();
        Bundle bundle = new Bundle();
        // showType 1 and the organization id are passed as "doctorId". Target request code 1
        // routes the fragment's result to onActivityResult here.
        bundle.putInt("showType", 1);
        bundle.putInt("doctorId", id);
        appointClothFragment.setArguments(bundle);
        appointClothFragment.setTargetFragment(this, 1);
        getFragmentManager().beginTransaction().add(R.id.fl_appoint, appointClothFragment,
                "appointClothFragment").addToBackStack("appointListFragment").commit();
    }

    /**
     * Only stores the reference; requests and the search fragment read it when they are made, so
     * setting it later affects only later calls.
     */
    public void setTypeArray(JSONArray typeArray) {
        valueArray = typeArray;
    }
}
