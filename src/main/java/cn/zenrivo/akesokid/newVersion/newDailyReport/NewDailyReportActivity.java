/*
 * Shows a child's daily report as six tabbed pages, one fragment per topic, with a matching
 * horizontal strip of title chips above them. onCreate builds the titles, the chip list and the
 * pager in one shared order, optionally jumps to the page given by the "type" extra, then starts
 * two background requests. One request fetches a year report into objDate. The other fetches daily
 * data for a date stored in shared preferences under the child id, falling back to the current
 * time; the result becomes dailyModel. dailyModel goes to the visible fragment when it arrives,
 * and to each page's fragment when that page is selected.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.GetYearReport;
import cn.zenrivo.akesokid.thread.v5.GetDaily;

import com.astuetz.PagerSlidingTabStrip;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewDailyReportActivity extends Activity implements View.OnClickListener {

    /**
     * Starts the report without a "type" extra, so type stays -1 and the pager opens on its first
     * page.
     */
    public static void show(Activity activity){
        Intent intent = new Intent(activity,NewDailyReportActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the report on the page whose index is type, which is meant to be one of OUT through
     * CLOSE; a negative value leaves the first page selected.
     */
    public static void show(Activity activity, int type){
        Intent intent = new Intent(activity, NewDailyReportActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    RecyclerView recyclerView;
    PagerSlidingTabStrip pagerSlidingTabStrip;

    ViewPager vp;
    NewReportPagerAdapter newReportPagerAdapter;

    /**
     * Tab titles, shared by the chip adapter, the pager adapter and the title view; index i here
     * must describe fragmentList.get(i).
     */
    ArrayList<String> arrayList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();

    ReportAdapter reportAdapter;

    /**
     * Page indexes: each constant equals the position of its fragment in fragmentList and of its
     * title in arrayList, e.g. UNHEALTHY = 3 is the unhealthy-pose page.
     */
    public static final int OUT = 0;
    public static final int LIGHT = 1;
    public static final int WORK = 2;
    public static final int UNHEALTHY = 3;
    public static final int LOAD = 4;
    public static final int CLOSE = 5;

    TextView tvTitle;
    /**
     * Starts as an empty model, so a page selected before the daily request returns receives this
     * empty model. setRefresh's callback replaces it with the parsed response.
     */
    DailyModel dailyModel = new DailyModel();
    /**
     * Report day as epoch milliseconds; it is formatted with simpleDateFormat for both the request
     * and tv_time.
     */
    long currentTimeLong = 0;

    View layout_outdoor,layout_light,layout_workNum,layout_unhealthy,layout_load,layout_close,layout_protect;
    TextView tv_time;
    /**
     * The yyyy-MM-dd pattern is the date string sent to GetDaily and GetYearReport and shown in
     * tv_time.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat secondDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the "data" object of a year-report response whose status is 200; it keeps its old
     * value when a request fails.
     */
    JSONObject objDate;

    int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these six titles fixes the tab order and must match the fragment order
        // added below.
        arrayList.add(getString(R.string.today_outdoor));
        arrayList.add(getString(R.string.outdoor_light));
        arrayList.add(getString(R.string.work_number));
        arrayList.add(getString(R.string.bad_use_pose));
        arrayList.add(getString(R.string.eye_fuhe));
        arrayList.add(getString(R.string.eye_useeye));
        super.onCreate(savedInstanceState);

        // Defaults to -1 when the caller used show(Activity) without a type.
        type = getIntent().getIntExtra("type", -1);

        setContentView(R.layout.activity_new_daily_report);
        layout_load = findViewById(R.id.layout_load);
        layout_close = findViewById(R.id.layout_close);
        layout_light = findViewById(R.id.layout_light);
        layout_outdoor = findViewById(R.id.layout_outdoor);
        layout_protect = findViewById(R.id.layout_protect);
        layout_unhealthy = findViewById(R.id.layout_unhealthy);
        layout_workNum = findViewById(R.id.layout_worknum);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        vp = (ViewPager) findViewById(R.id.vp);
        pagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.psts);
        tv_time = (TextView)findViewById(R.id.tv_time);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal so the six title chips scroll sideways in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        reportAdapter = new ReportAdapter(this, arrayList);
        recyclerView.setAdapter(reportAdapter);

        LoadFragment loadFragment = new LoadFragment();
        CloseFragment closeFragment = new CloseFragment();
        LightFragment lightFragment = new LightFragment();
        OutdoorFragment outdoorFragment = new OutdoorFragment();
        UnhealthyFragment unhealthyFragment = new UnhealthyFragment();
        WorkNumFragment workNumFragment = new WorkNumFragment();

        // The order of these adds must match arrayList and the OUT..CLOSE constants, because pages
        // are looked up by the same index.
        fragmentList.add(outdoorFragment);// 0
        fragmentList.add(lightFragment);//1
        fragmentList.add(workNumFragment);//2
        fragmentList.add(unhealthyFragment);//3
        fragmentList.add(loadFragment);//4
        fragmentList.add(closeFragment);//5
        newReportPagerAdapter = new NewReportPagerAdapter(getFragmentManager(), fragmentList, arrayList);
        vp.setAdapter(newReportPagerAdapter);
        pagerSlidingTabStrip.setViewPager(vp);
        // 选中指定模块
        if (type >= 0){
            vp.setCurrentItem(type);
        }
        // The listener is set on the tab strip because the strip is attached to the pager and
        // forwards its page events.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (dailyModel == null){
                    return;
                }
                // Keeps the header title in step with the selected page; the fragment then
                // receives whatever model is current, even if the daily request has not returned
                // yet.
                tvTitle.setText(arrayList.get(position));
                ((BaseDailyFragment)fragmentList.get(position)).setDailyModel(dailyModel);
                // Each selection creates a new Handler and posts a pager refresh 1500 ms later, so
                // quick swipes queue several refreshes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newReportPagerAdapter.notifyDataSetChanged();
                    }
                }, 1500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reads the current item after the optional jump, so the title matches the page opened by
        // type, or the first page when type is -1.
        tvTitle.setText(arrayList.get(vp.getCurrentItem()));
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The preference key is the child id as a string, and its value is a date in milliseconds.
        // With 0 (nothing stored), the year report is requested without a date; otherwise the
        // stored date is sent formatted as yyyy-MM-dd.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong(""+ ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0)==0) {
            new GetYearReport(){
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    // Only status 200 stores the data; any other status shows the server's "msg"
                    // text as a toast.
                    if (result.optInt("status") == 200) {
                        objDate = result.optJSONObject("data");
                    } else {
                        Toast.makeText(NewDailyReportActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else {
            new GetYearReport(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(""+ ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0)))){
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    if (result.optInt("status") == 200) {
                        objDate = result.optJSONObject("data");
                    } else {
                        Toast.makeText(NewDailyReportActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
        // Reads the same stored date again for the daily request. If nothing is stored, it falls
        // back to now, so with 0 the report shows today's date.
        currentTimeLong = ZenrivoKidsApplication.getSharedPreferences().getLong(""+ ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0);
        if (currentTimeLong == 0 ) {
            currentTimeLong = Calendar.getInstance().getTimeInMillis();
        }
        setRefresh(currentTimeLong);
    }

    /**
     * Shows a modal loading dialog, then requests the daily data; the parameter shadows the field
     * of the same name.
     */
    private void setRefresh(long currentTimeLong) {
        ModuleDialog.getInstance().show(this, "", getString(R.string.get_health_daily_data));
        // From onCreate this value is never 0 because of the fallback above, so the request always
        // runs there.
        if(currentTimeLong!=0) {
            tv_time.setText(simpleDateFormat.format(currentTimeLong));
            // The request sends the session token, the yyyy-MM-dd date and the child id.
            new GetDaily(ZenrivoKidsApplication.getToken(),simpleDateFormat.format(currentTimeLong), ZenrivoKidsApplication.getApp().getChildInfo().getId()){
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    // Only the fragment on the current page receives the new model here; the other
                    // fragments get it when their page is selected.
                    dailyModel = DailyModel.modelFromObject(result.optJSONObject("data"));
                    ((BaseDailyFragment)fragmentList.get(vp.getCurrentItem())).setDailyModel(dailyModel);
                    newReportPagerAdapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides all seven section layouts, including layout_protect, which has no matching page or
     * title.
     */
    private void resetView() {
        layout_load.setVisibility(View.GONE);
        layout_close.setVisibility(View.GONE);
        layout_light.setVisibility(View.GONE);
        layout_outdoor.setVisibility(View.GONE);
        layout_protect.setVisibility(View.GONE);
        layout_unhealthy.setVisibility(View.GONE);
        layout_workNum.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Binds the title list to chip views and highlights one chip. A tap changes only the
     * highlight; this adapter does not move the pager.
     */
    public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ContentHolder> {

        Activity activity;
        ArrayList arrayList;

        public ReportAdapter(Activity activity, ArrayList tipsNewsModels) {
            this.activity = activity;
            this.arrayList = tipsNewsModels;
        }

        @Override
        public ReportAdapter.ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(activity).inflate(R.layout.item_new_report, parent, false);
            ContentHolder viewHolder = new ReportAdapter.ContentHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ContentHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Position of the highlighted chip; it starts at 0, so the first chip is highlighted even
         * when type opened another page.
         */
        int itemSelected = 0;

        public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            TextView tv_title;

            public ContentHolder(View rootView) {
                super(rootView);
                tv_title = (TextView) rootView.findViewById(R.id.tv_title);
                tv_title.setOnClickListener(this);
            }

            /**
             * Every bind sets both the background and the text colour, so a recycled view never
             * keeps an old highlight. The position is stored as the tag so onClick can read it
             * back.
             */
            public void setData( int position){
                if (position == itemSelected){
                    tv_title.setBackgroundResource(R.drawable.shadow_blue);
                    tv_title.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    tv_title.setBackgroundResource(R.drawable.shadow);
                    tv_title.setTextColor(activity.getResources().getColor(R.color.text_black));
                }
                tv_title.setText((String)arrayList.get(position));
                tv_title.setTag(position);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_title){
                    // The tag holds the position set in setData; rebinding every item moves the
                    // blue highlight from the old chip to the tapped one.
                    itemSelected = (Integer) v.getTag();
                    notifyDataSetChanged();
                }
            }
        }

    }
}
