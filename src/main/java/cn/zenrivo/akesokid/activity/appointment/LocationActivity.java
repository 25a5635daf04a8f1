/*
 * Shows a paged list of merchants to pick from. It loads an unfiltered first page, then narrows
 * the list either by a typed search or by a location fix, which is matched to a district id from
 * the bundled areas JSON. inputStr and locationCode, together with page, decide what refresh and
 * load-more send. An empty inputStr sends GetMerchants by district code, and anything else sends
 * GetOptometrist for eyecare centers. First pages replace the shared array and later pages are
 * appended to it, and Handler messages stop the matching list spinner once each request finishes.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.adapter.LocationAdapter;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.androidpicker.util.ConvertUtils;
import cn.zenrivo.akesokid.constant.waterdroplistview.view.WaterDropListView;
import cn.zenrivo.akesokid.location.LocationService;
import cn.zenrivo.akesokid.location.ModuleLocation;
import cn.zenrivo.akesokid.thread.GetMerchants;
import cn.zenrivo.akesokid.thread.GetOptometrist;

import com.baidu.location.BDLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    ListView lv_location;
    EditText et_location;
    TextView tv_location;
    /**
     * Starts the screen with no extras; nothing in this class reads intent data.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, LocationActivity.class);
        activity.startActivity(intent);
    }

    LocationAdapter locationAdapter;
    private WaterDropListView waterDropListView;
    /**
     * The list currently shown. A first page replaces it and load-more appends to it in place, and
     * after each change it is handed to the adapter again through setdata.
     */
    JSONArray array = new JSONArray();
    /**
     * Parsed from the raw areas resource in onCreate. Of the three arrays taken from it, only
     * districtArr is read later, by the location callback.
     */
    JSONObject locObj = new JSONObject();
    JSONArray provinceArr = new JSONArray();
    JSONArray cityArr = new JSONArray();
    JSONArray districtArr = new JSONArray();
    /**
     * Request code checked in onActivityResult: a RESULT_OK coming back under it closes this
     * screen as well.
     */
    public static final int confirmActivity=666;
    public static final int confirmNewActivity=667;
    /**
     * Empty until a location fix matches a district; refresh and load-more pass it to GetMerchants
     * while no search text is set.
     */
    String locationCode="";
    /**
     * Non-empty means search mode for refresh and load-more. It is set by the keyboard search
     * action and cleared when a location arrives.
     */
    String inputStr="";
    boolean isLocation = true;
    /**
     * One-based page counter. New searches, location matches and refreshes reset it to 1, and each
     * load-more adds 1 before requesting, so after two load-mores it asks for page 3.
     */
    int page=1;
    private static final int PERMISSION_LOCATION = 6666;
    /**
     * Both coarse and fine location are requested together; checkPermission requires both to be
     * granted.
     */
    String strings[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    @Override
    protected void onResume() {
        super.onResume();
    }

    private LocationService locationService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // The permission request is asynchronous, so onCreate goes on and the first merchant page
        // loads whether or not it is granted.
        if (!checkPermission()) {
            PermissionUtil.request(this, strings, PERMISSION_LOCATION);
        }
        try {
            findViewById(R.id.iv_back).setOnClickListener(this);
            // The raw file is read as text and parsed in one try block. On any failure the arrays
            // keep their empty initial values, so the district match later finds nothing.
            String result = ConvertUtils.toString(getResources().openRawResource(R.raw.areas));
            locObj = new JSONObject(result);
            provinceArr = locObj.getJSONArray("province");
            cityArr = locObj.getJSONArray("city");
            districtArr = locObj.getJSONArray("district");

        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_location = findViewById(R.id.tv_location);
        et_location = findViewById(R.id.et_location);
        et_location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action starts a query. Returning false leaves the editor's
                // default handling in place.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    String str=et_location.getText().toString();
                    inputStr=str;
                    // Searching resets paging so a later load-more asks for page 2 of the same
                    // query; the first request always uses page 1 and the eyecare-center type.
                    page=1;
                    new GetOptometrist(1,GetOptometrist.EYECARE_CENTER,str) {
                        @Override
                        protected void onPostExecute(JSONObject object) {
                            super.onPostExecute(object);
                            // A non-200 status leaves the current list untouched.
                            if (object.optInt("status")==200){
                               array=object.optJSONArray("data");
                               locationAdapter.setdata(array);
                               locationAdapter.notifyDataSetChanged();
                            }
                        }
                    }.execute();
                    // The keyboard is hidden right after the request is queued, without waiting
                    // for its result.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_location.getWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
        tv_location.setOnClickListener(this);
        // The adapter starts on the empty array, and each request swaps in new data with setdata.
        locationAdapter = new LocationAdapter(this,array);
        waterDropListView = findViewById(R.id.waterdrop_listview);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setPullLoadEnable(true);
        waterDropListView.setAdapter(locationAdapter);
        //当前孩子如果存在门店 搜索按钮消失
        if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId()!=0){
            tv_location.setVisibility(View.GONE);
        }

            // Initial load with no filter arguments. It runs before any search or fix, and on
            // status 200 it replaces the list without touching page or the spinners.
            new GetMerchants() {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    if (object.optInt("status") == 200) {
                        array = object.optJSONArray("data");
                        locationAdapter.setdata(array);
                        locationAdapter.notifyDataSetChanged();

                    }
                }
            }.execute();
    }
    private boolean checkPermission() {
        // True only when both the coarse and fine location permissions are held.
        return PermissionUtil.check(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionUtil.check(this, Manifest.permission.ACCESS_FINE_LOCATION);

    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:{
                finish();
            }
            break;
            case R.id.tv_location:{
                // The anonymous ModuleLocation gets its results through onReceiveLocation; this
                // screen keeps no reference to it.
                ModuleLocation moduleLocation=new ModuleLocation(getApplicationContext()){
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        String provinceStr = location.getCity();
                        String cityStr = location.getDistrict();
                        String streetStr=location.getStreet();
                        // City, district and street are joined with single spaces for display; a
                        // null part shows as the text "null" through string concatenation.
                        String locationStr = provinceStr +" "+ cityStr+" "+streetStr;
                                 // Search text is cleared so refresh and load-more switch back to
                                 // the district filter.
                                 inputStr="";
                                 et_location.setText("");
                                 tv_location.setText(locationStr);
                        // Linear scan of districtArr comparing each "text" with the district name.
                        // The first match sets locationCode, loads page 1 and breaks; with no
                        // match the code and list stay as they were.
                        for (int i = 0; i < districtArr.length(); i++) {
                            try {
                                JSONObject object = districtArr
                                        .getJSONObject(i);
                                if (object.optString("text").equals(cityStr)) {
                                    locationCode = object.optString("id");
                                    page=1;
                                    Log.e("loc",locationStr+locationCode);
                                    new GetMerchants(locationCode) {
                                        @Override
                                        protected void onPostExecute(JSONObject object) {
                                            super.onPostExecute(object);
                                            if (object.optInt("status") == 200) {
                                                array = object.optJSONArray("data");
                                                locationAdapter.setdata(array);
                                                locationAdapter.notifyDataSetChanged();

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
            }
            break;
        }

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 and replaces the list. Message 1 is sent whatever the
        // status, so the pull-to-refresh spinner always stops once a result is delivered.
        page=1;
        if (inputStr.equals("")){
            new GetMerchants(locationCode,page) {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    if (object.optInt("status") == 200) {
                        array = object.optJSONArray("data");
                        locationAdapter.setdata(array);
                        locationAdapter.notifyDataSetChanged();

                    }
                    handler.sendEmptyMessage(1);
                }
            }.execute();
        }else{
            new GetOptometrist(1,GetOptometrist.EYECARE_CENTER,inputStr) {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    if (object.optInt("status")==200){
                        array=object.optJSONArray("data");
                        locationAdapter.setdata(array);
                        locationAdapter.notifyDataSetChanged();
                    }
                    handler.sendEmptyMessage(1);
                }
            }.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so a failed or non-200 load still leaves the
        // counter one higher for the next attempt.
        page=page+1;
        if(inputStr.equals("")){
            new GetMerchants(locationCode,page) {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    try {
                        if (object.optInt("status") == 200) {
                            JSONArray arr = object.optJSONArray("data");
                            // Items are appended one by one into the shared array. A missing
                            // "data" array makes optJSONArray return null, and the resulting
                            // exception is caught and printed before message 2 still stops the
                            // load-more spinner.
                            for (int i = 0; i < arr.length(); i++) {
                                array.put(arr.getJSONObject(i));
                            }
                            locationAdapter.setdata(array);
                            locationAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(2);
                }
            }.execute();
        }else {
            new GetOptometrist(page,GetOptometrist.EYECARE_CENTER,inputStr) {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    if (object.optInt("status")==200){
                        try {
                            JSONArray arr=object.optJSONArray("data");
                            for(int i=0;i<arr.length();i++){
                                array.put(arr.getJSONObject(i));
                            }
                            locationAdapter.setdata(array);
                            locationAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(2);
                }
            }.execute();
        }

    }
    /**
     * Spinner control for the list: what 1 stops the refresh, what 2 stops load-more, and other
     * values are ignored. It is created on the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    waterDropListView.stopRefresh();
                    break;
                case 2:
                    waterDropListView.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==confirmActivity){
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOCATION:
                // Only the first entry of grantResults is checked, and a denial there shows the
                // permission-error toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }
}
