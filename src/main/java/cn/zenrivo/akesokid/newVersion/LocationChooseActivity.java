/*
 * Lets the user choose an eye-care institution from a list that is either a merchant listing
 * filtered by area code or a keyword search. The shared fields array, inputStr, locationCode and
 * page decide what the pull-to-refresh and load-more handlers fetch: an empty inputStr means
 * merchant listing by locationCode, otherwise keyword search. onCreate parses the bundled area
 * table, wires the handlers and starts an unfiltered merchant load. The area code comes either
 * from a device location fix, whose district name is looked up in the area table, or from the
 * address picker. Tapping a row opens the institution's detail screen with that row's JSON.
 */
package cn.zenrivo.akesokid.newVersion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.MechanismDetailActivity;
import cn.zenrivo.akesokid.activity.appointment.adapter.LocationAdapter;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.androidpicker.AddressInitTask;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AddressPicker;
import cn.zenrivo.akesokid.constant.androidpicker.util.ConvertUtils;
import cn.zenrivo.akesokid.location.LocationService;
import cn.zenrivo.akesokid.location.ModuleLocation;
import cn.zenrivo.akesokid.newVersion.newAppointment.AppointmentV2Activity;
import cn.zenrivo.akesokid.thread.GetMerchants;
import cn.zenrivo.akesokid.thread.GetOptometrist;
import cn.zenrivo.akesokid.thread.v4.PostGeographic;

import com.baidu.location.BDLocation;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationChooseActivity extends Activity implements View.OnClickListener {

    /**
     * Request code passed to PermissionUtil.request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_LOCATION = 6666;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    LocationAdapter locationAdapter;
    LocationNewAdapter locationNewAdapter;
    private LocationService locationService;
    /**
     * The list currently shown; refresh, search and location results replace it, while load-more
     * appends to it in place before handing it back to the adapter with setArray.
     */
    JSONArray array = new JSONArray();
    RecyclerView recyclerView;
    RecyclerAdapterWithHF mAdapter;
    TextView tv_location;
    TextView tv_location_pick;
    EditText et_location;
    JSONObject locObj = new JSONObject();
    JSONArray provinceArr = new JSONArray();
    JSONArray cityArr = new JSONArray();
    /**
     * Filled from the raw areas table in onCreate; districtArr is scanned by district name in
     * onClick to turn a location fix into an area id.
     */
    JSONArray districtArr = new JSONArray();

    /**
     * Area id sent to GetMerchants; stays empty until a location fix matches a district or the
     * address picker sets it.
     */
    String locationCode = "";
    /**
     * Last submitted search keyword; empty selects merchant listing and non-empty selects
     * GetOptometrist search in both refresh and load-more, and a location fix resets it to empty.
     */
    String inputStr = "";
    /**
     * Picker text of the form "province city" or "province city county", split on spaces to
     * preselect the picker the next time it opens.
     */
    String location = "";
    String locationId = "";
    /**
     * Page number for paged requests: refresh sets it to 1 and each load-more adds one before
     * requesting.
     */
    int page = 1;
    /**
     * Request code that onActivityResult treats as a confirmation, finishing this screen on
     * RESULT_OK.
     */
    public static final int confirmActivity = 666;
    public static final int confirmNewActivity = 667;

    /**
     * Both location permissions are requested together when either one is missing.
     */
    String[] strings = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, LocationChooseActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_new);
        findViewById(R.id.ll_location).setOnClickListener(this);
        findViewById(R.id.tv_appointment).setOnClickListener(this);
        // The request does not block setup; the rest of onCreate runs either way and a denial only
        // produces a toast.
        if (!checkPermission()) {
            PermissionUtil.request(this, strings, PERMISSION_LOCATION);
        }
        try {
            findViewById(R.id.iv_back).setOnClickListener(this);
            // The whole raw file is read and parsed as UTF-8 JSON.
            String area = ConvertUtils.toString(this.getResources().openRawResource(R.raw.areas));
            locObj = new JSONObject(area);
            provinceArr = locObj.getJSONArray("province");
            cityArr = locObj.getJSONArray("city");
            districtArr = locObj.getJSONArray("district");
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.test_recycler_view_frame);
        // The adapter starts with the empty array; every loaded list reaches it through setArray.
        locationNewAdapter = new LocationNewAdapter(this, array);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location_pick = (TextView) findViewById(R.id.tv_location_pick);
        et_location = (EditText) findViewById(R.id.et_location);
        et_location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // actionId 3 is EditorInfo.IME_ACTION_SEARCH, so this branch runs when the
                    // keyboard's search key is pressed.
                    case 3:
                        String str = et_location.getText().toString();
                        // Stored so that later refresh and load-more keep searching for the same
                        // keyword instead of listing merchants.
                        inputStr = str;
                        new GetOptometrist(1, GetOptometrist.EYECARE_CENTER, str) {
                            @Override
                            protected void onPostExecute(JSONObject o) {
                                super.onPostExecute(o);
                                // optInt gives 0 when status is missing, so any reply without
                                // status 200 leaves the current list on screen.
                                if (o.optInt("status") == 200) {
                                    array = o.optJSONArray("data");
                                    locationNewAdapter.setArray(array);
                                }
                            }
                        }.execute();
                        // Hides the soft keyboard once the search has been sent.
                        InputMethodManager imm = (InputMethodManager) LocationChooseActivity.this.getSystemService(LocationChooseActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_location.getWindowToken(), 0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        tv_location.setOnClickListener(this);
        tv_location_pick.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerAdapterWithHF(locationNewAdapter);
        recyclerView.setAdapter(mAdapter);
        // When the child's current merchant id is non-zero, the location text view is hidden; the
        // ll_location row stays clickable.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0) {
            tv_location.setVisibility(View.GONE);
        }

        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from page 1 and replaces the list rather than
                // appending to it.
                page = 1;
                if (inputStr.equals("")) {
                    new GetMerchants(locationCode, page) {
                        @Override
                        protected void onPostExecute(JSONObject o) {
                            super.onPostExecute(o);
                            if (o.optInt("status") == 200) {
                                array = o.optJSONArray("data");
                                locationNewAdapter.setArray(array);
                            }
                            // Called whatever the status, so the refresh indicator stops even when
                            // the request fails.
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }.execute();
                } else {
                    new GetOptometrist(1, GetOptometrist.EYECARE_CENTER, inputStr) {
                        @Override
                        protected void onPostExecute(JSONObject o) {
                            super.onPostExecute(o);
                            if (o.optInt("status") == 200) {
                                array = o.optJSONArray("data");
                                locationNewAdapter.setArray(array);
                            }
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }.execute();
                }
            }
        });
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 2; the page is not stepped back if the request fails.
                page++;
                if (inputStr.equals("")) {
                    new GetMerchants(locationCode, page) {
                        @Override
                        protected void onPostExecute(JSONObject o) {
                            super.onPostExecute(o);
                            try {
                                if (o.optInt("status") == 200) {
                                    // optJSONArray returns null when data is missing; the
                                    // resulting exception is caught below, so load-more still
                                    // completes.
                                    JSONArray arr = o.optJSONArray("data");
                                    for (int i = 0; i < arr.length(); i++) {
                                        // Appends to the same array object the adapter already
                                        // holds, then setArray redraws the whole list.
                                        array.put(arr.getJSONObject(i));
                                    }
                                    locationNewAdapter.setArray(array);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Passing true keeps load-more enabled so the next scroll to the
                            // bottom asks for the following page.
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }.execute();
                } else {
                    new GetOptometrist(page, GetOptometrist.EYECARE_CENTER, inputStr) {

                        @Override
                        protected void onPostExecute(JSONObject o) {
                            super.onPostExecute(o);
                            if (o.optInt("status") == 200) {
                                try {
                                    JSONArray arr = o.optJSONArray("data");
                                    for (int i = 0; i < arr.length(); i++) {
                                        array.put(arr.getJSONObject(i));
                                    }
                                    locationNewAdapter.setArray(array);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }.execute();
                }
            }
        });
        // Initial load with no area code or keyword; the reply replaces the empty starting list.
        new GetMerchants() {
            @Override
            protected void onPostExecute(JSONObject o) {
                super.onPostExecute(o);
                if (o.optInt("status") == 200) {
                    array = o.optJSONArray("data");
                    locationNewAdapter.setArray(array);
                }
            }
        }.execute();
        // Shown on every creation: the dialog says (in Chinese) that a user already bound to an
        // optometrist can only see that optometrist's institutions.
        new AlertDialog.Builder(this).setTitle("选择视光机构注释").setMessage("若您已经绑定视光师，您只能查看视光师相关机构.").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_location:
            case R.id.tv_location:
                // A new ModuleLocation is built on each tap; its onReceiveLocation override
                // handles the fix.
                new ModuleLocation(getApplicationContext()) {
                    @Override
                    public void onReceiveLocation(final BDLocation location) {
                        // Builds "city district street"; for example, a fix in city C, district D
                        // and street S gives "C D S".
                        String loc = location.getCity() + " " + location.getDistrict() + " " + location.getStreet();
                        Log.e("location", location.getLongitude() + "<-getLongitude");
                        Log.e("location", location.getLatitude() + "<-getLatitude");
                        // Clears the search so that the list and later refreshes use merchant
                        // listing by the new area code.
                        inputStr = "";
                        et_location.setText("");
                        tv_location.setText(loc);
                        // Sends longitude, latitude and an address made of the province joined
                        // directly to loc, so province P gives "PC D S"; the reply is only logged.
                        new PostGeographic(location.getLongitude(), location.getLatitude(), location.getProvince() + loc) {
                            @Override
                            protected void onPostExecute(JSONObject o) {
                                super.onPostExecute(o);
                                Log.e("json", o.toString());
                            }
                        }.execute();
                        // Linear scan for the first district whose text equals the fix's district;
                        // its id becomes locationCode and loads merchants, and break stops at that
                        // match. With no match, locationCode and the list stay as they were.
                        for (int i = 0; i < districtArr.length(); i++) {
                            try {
                                JSONObject object = districtArr.getJSONObject(i);
                                if (object.optString("text").equals(location.getDistrict())) {
                                    locationCode = object.optString("id");
                                    Log.e("loc", loc + locationCode);
                                    new GetMerchants(locationCode) {
                                        @Override
                                        protected void onPostExecute(JSONObject o) {
                                            super.onPostExecute(o);
                                            if (o.optInt("status") == 200) {
                                                array = o.optJSONArray("data");
                                                locationNewAdapter.setArray(array);
                                            }
                                        }
                                    }.execute();
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                break;
            case R.id.tv_location_pick:
                onAddressPicker();
                break;
            case R.id.tv_appointment:
                // Opens the appointment screen and closes this one, so going back does not return
                // here.
                AppointmentV2Activity.show(this);
                this.finish();
                break;
        }
    }

    /**
     * Replaces the list with merchants for the given area code; both address picker callbacks use
     * it.
     */
    private void getData(String locationCode) {
        new GetMerchants(locationCode) {
            @Override
            protected void onPostExecute(JSONObject o) {
                super.onPostExecute(o);
                if (o.optInt("status") == 200) {
                    array = o.optJSONArray("data");
                    locationNewAdapter.setArray(array);
                }
            }
        }.execute();
    }

    /**
     * 地址选择器
     */
    public void onAddressPicker() {
        // Loads province data off the UI thread; the picker is only built when at least one
        // province came back, otherwise a toast reports that data initialisation failed.
        AddressInitTask task = new AddressInitTask(this) {
            @Override
            protected void onPostExecute(final ArrayList<AddressPicker.Province> result) {
                super.onPostExecute(result);
                if (result.size() > 0) {
                    AddressPicker picker = new AddressPicker(LocationChooseActivity.this, result);
                    picker.setHideCounty(false);
                    // Preselects the previous pick by splitting location on spaces: "P C X"
                    // selects (P, C, X), and a two-part "P C" reuses the city as the county,
                    // giving (P, C, C). Empty text or the not_have string falls back to the fixed
                    // default.
                    if (location != null && !location.equals(getString(R.string.not_have)) && !location.equals("")) {
                        picker.setSelectedItem(location.split(" ")[0], location.split(" ")[1], location.split(" ").length > 2 ? location.split(" ")[2] : location.split(" ")[1]);
                    } else {
                        picker.setSelectedItem("北京", "北京", "东城");
                    }
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPickedWithoutCounty(String province, String city, int provinceIndex, int cityIndex) {
                            location = province + " " + city;
                            tv_location.setText(location);
                            // Without a county, the area id is the picked city's, found through
                            // the province and city indices in the loaded data.
                            locationId = result.get(provinceIndex).getCities().get(cityIndex).getAreaId();
                            locationCode = locationId;
                            // When the picked city is named 市辖区, the province name is shown in its
                            // place; otherwise the city name is shown.
                            if (city.equals("市辖区")) {
                                tv_location_pick.setText(province);
                            } else {
                                tv_location_pick.setText(city);
                            }
                            getData(locationCode);
                        }

                        @Override
                        public void onAddressPicked(String province, String city, String county, int provinceIndex, int cityIndex, int countyIndex) {
                            location = province + " " + city + " " + county;
                            tv_location.setText(location);
                            // With a county, the area id is the county's, looked up through all
                            // three indices.
                            locationId = result.get(provinceIndex).getCities().get(cityIndex).getCounties().get(countyIndex).getAreaId();
                            locationCode = locationId;
                            if (city.equals("市辖区")) {
                                tv_location_pick.setText(province);
                            } else {
                                tv_location_pick.setText(city);
                            }
                            getData(locationCode);
                        }
                    });
                    picker.show();
                } else {
                    Toast.makeText(LocationChooseActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute("北京", "北京", "东城");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmActivity with RESULT_OK finishes this screen; other codes and results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case confirmActivity:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOCATION:
                // Only the first grant result is checked; a denial shows a toast and nothing else
                // changes.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝，提示该功能将不可用
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }

    private boolean checkPermission() {
        // True only when both the coarse and the fine location permissions are granted.
        return PermissionUtil.check(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtil.check(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Adapter over a JSONArray of institution objects; it keeps the reference it is given, and
     * setArray swaps that reference and redraws every row.
     */
    public class LocationNewAdapter extends RecyclerView.Adapter<LocationNewAdapter.Holder> {
        JSONArray array = new JSONArray();
        Activity activity;

        public LocationNewAdapter(Activity activity, JSONArray array) {
            this.array = array;
            this.activity = activity;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_location_new, parent, false);
            Holder holder = new Holder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.setData(array.optJSONObject(position), position);
        }

        public void setArray(JSONArray array) {
            this.array = array;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The row count is the array length; RecyclerAdapterWithHF wraps this adapter to add
            // the header and footer rows.
            return array.length();
        }

        public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_hospital_name;
            private TextView tv_location;
            private TextView tv_phone;
            private ImageView iv_hospital_avatar;
            private RelativeLayout rl_item;

            public Holder(View v) {
                super(v);
                tv_hospital_name = (TextView) v.findViewById(R.id.tv_hospital_name);
                tv_location = (TextView) v.findViewById(R.id.tv_location);
                tv_phone = (TextView) v.findViewById(R.id.tv_phone);
                iv_hospital_avatar = (ImageView) v.findViewById(R.id.iv_hospital_avatar);
                rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);
            }

            public void setData(JSONObject data, int position) {
                // Tags the row with its JSON object so onClick can pass that object to the detail
                // screen.
                rl_item.setOnClickListener(this);
                rl_item.setTag(data);
                tv_hospital_name.setText(data.optString("name"));
                // District and street are joined with no separator.
                tv_location.setText(data.optString("district") + data.optString("street"));
                tv_phone.setText(data.optString("phone"));
                try {
                    // When avatar is missing, optJSONObject returns null and the
                    // NullPointerException is caught, so the image view keeps whatever image it
                    // had before.
                    Picasso.with(activity).load(data.optJSONObject("avatar").optString("url")).into(iv_hospital_avatar);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View v) {
                // Only rl_item registers this listener; it opens MechanismDetailActivity with the
                // tagged object.
                switch (v.getId()) {
                    case R.id.rl_item:
                        MechanismDetailActivity.show(activity, (JSONObject) v.getTag());
                        break;
                }
            }
        }

    }
}
