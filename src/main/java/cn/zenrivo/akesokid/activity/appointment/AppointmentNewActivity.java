/*
 * Shows a paged list of merchants for booking and lets the user refresh it, load more of it, or
 * open related screens. The district from the location callback is matched by name against a
 * bundled district table, and the matching id becomes locationCode for every later GetMerchants
 * request. Pull-to-refresh, each resume after the first, and a location match all replace the
 * list, while load-more appends to it. The array, page and locationCode fields are shared by all
 * of these callbacks, and after each change the adapter is given the array again with setArray and
 * then notified.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.adapter.AppointIndexAdapter;
import cn.zenrivo.akesokid.constant.androidpicker.util.ConvertUtils;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.location.ModuleLocation;
import cn.zenrivo.akesokid.thread.GetMerchants;

import com.baidu.location.BDLocation;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentNewActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the rows being shown. Refresh, resume and location results swap in a new instance,
     * while load-more appends to the current one.
     */
    JSONArray array = new JSONArray();
    AppointIndexAdapter appointIndexAdapter;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerAdapterWithHF mAdapter;
    RecyclerView recyclerView;
    TextView tv_location, tv_mine;
    JSONObject locObj = new JSONObject();
    JSONArray provinceArr = new JSONArray();
    JSONArray cityArr = new JSONArray();
    JSONArray districtArr = new JSONArray();
    /**
     * The last page requested. Refresh and resume set it back to 1, and load-more raises it before
     * sending its request.
     */
    int page = 1;
    int appointment_num = 0;
    /**
     * Stays empty until the location callback finds a matching district, so any request sent
     * before then uses the empty code.
     */
    String locationCode = "";
    ImageView iv_location_arrow;

    /**
     * The count travels as an intent extra, is read back in onCreate with a default of 0, and is
     * passed to the adapter.
     */
    public static void show(Context context, int appointment_num) {
        Intent intent = new Intent(context, AppointmentNewActivity.class);
        intent.putExtra("appointment_num", appointment_num);
        context.startActivity(intent);
    }

    /**
     * Starts false so the first onResume, which comes right after onCreate, sends no request. Each
     * later resume, such as returning from a screen this one opened, reloads page 1.
     */
    boolean isResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_new);
        appointment_num = getIntent().getIntExtra("appointment_num", 0);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isResume) {
            //resume的时候刷新列表
            new GetMerchants(locationCode, 1) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("code") == 200) {
                        array = jsonObject.optJSONArray("results");
                        page = 1;
                        appointIndexAdapter.setArray(array);
                        mAdapter.notifyDataSetChanged();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                }
            }.execute();
        }
        isResume = true;
    }

    private void initView() {
        try {
            findViewById(R.id.iv_back).setOnClickListener(this);
            // Reads the bundled province, city and district arrays. If anything here fails, the
            // arrays keep their empty initial values, so the district lookup never matches and
            // locationCode stays empty.
            String jsonString = ConvertUtils.toString(getResources().openRawResource(R.raw.location_part));
            locObj = new JSONObject(jsonString);
            provinceArr = locObj.getJSONArray("province");
            cityArr = locObj.getJSONArray("city");
            districtArr = locObj.getJSONArray("district");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_location = findViewById(R.id.tv_location);
        tv_mine = findViewById(R.id.tv_mine);
        iv_location_arrow = findViewById(R.id.iv_location_arrow);
        iv_location_arrow.setOnClickListener(this);
        // Shrinks the tv_mine text to size 10 when checkLanguage returns true.
        if (LanguageUtil.checkLanguage()) {
            tv_mine.setTextSize(10);
        }
        findViewById(R.id.tv_mine).setOnClickListener(this);
        ptrClassicFrameLayout = findViewById(R.id.test_recycler_view_frame);
        recyclerView = findViewById(R.id.recyclerView);

        appointIndexAdapter = new AppointIndexAdapter(this, array, appointment_num, this);
        // The list adapter is wrapped here, so change notifications go to mAdapter rather than to
        // appointIndexAdapter.
        mAdapter = new RecyclerAdapterWithHF(appointIndexAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Starts the refresh request after a 500 ms delay. page is reset to 1 before the
                // request is built.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        page = 1;
                        new GetMerchants(locationCode, page) {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                if (jsonObject.optInt("code") == 200) {
                                    array = jsonObject.optJSONArray("results");
                                    appointIndexAdapter.setArray(array);
                                    mAdapter.notifyDataSetChanged();
                                    // Re-enables load-more, which an earlier empty page may have
                                    // switched off.
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                }
                                // Called whatever the response code, so the refresh indicator
                                // always stops.
                                ptrClassicFrameLayout.refreshComplete();
                            }
                        }.execute();

                    }
                }, 500);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request is sent and steps back if the
                        // response code is not 200.
                        page += 1;
                        new GetMerchants(locationCode, page) {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                // Defaults to true, so a non-200 reply leaves load-more on.
                                // Because page is stepped back in that case, the next load-more
                                // asks for the same page again. Example: with pages 1 to 3 loaded,
                                // page 4 is requested, and a failed reply sets page back to 3.
                                boolean hasMore = true;
                                try {

                                    if (jsonObject.optInt("code") == 200) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("results");
                                        // An empty page is taken as the end of the data.
                                        hasMore = jsonArray.length() > 0;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Appends to the existing array, so rows from earlier
                                            // pages stay above the new ones.
                                            array.put(jsonArray.getJSONObject(i));
                                        }
                                        appointIndexAdapter.setArray(array);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        page -= 1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Load-more stays enabled only while pages still return items.
                                ptrClassicFrameLayout.loadMoreComplete(hasMore);
                            }
                        }.execute();
                    }
                }, 1500);
            }
        });
        // Builds the label as "city district street" and then scans districtArr for the first
        // entry whose text equals the district name. If no entry matches, locationCode and the
        // list stay as they were.
        ModuleLocation moduleLocation = new ModuleLocation(getApplicationContext()) {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String locationStr = "";
                String city = location.getCity();
                String area = location.getDistrict();
                String subStreet = location.getStreet();
                locationStr = city + " " + area + " " + subStreet;
                tv_location.setText(locationStr);
                for (int i = 0; i < districtArr.length(); i++) {
                    try {
                        JSONObject district = districtArr.getJSONObject(i);
                        if (district.optString("text").equals(area)) {
                            locationCode = district.optString("id");


                            // Uses the constructor without a page number. On code 200 it replaces
                            // the list, but it does not change page or the refresh and load-more
                            // state.
                            new GetMerchants(locationCode) {
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    if (jsonObject.optInt("code") == 200) {
                                        array = jsonObject.optJSONArray("results");
                                        appointIndexAdapter.setArray(array);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }.execute();
                            // Stops at the first match, so each location callback sends at most
                            // one request.
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_mine:
                AppointmentActivity.show(this);
                break;
            case R.id.iv_location_arrow:
                LocationActivity.show(this);
                break;
            case R.id.rl_optometrist:
                OptometryActivity.show(this);
                break;
        }
    }
}
