/*
 * Home screen for the selected child: it loads one day's health figures from the server, shows
 * them as a radar chart, metric tiles and a score, and lets the user step between days, pick a day
 * or week in a calendar dialog, and open other screens. The selected day is held in
 * currentTimeLong and mirrored in SharedPreferences under the child's id as a string key, which
 * onCreate, onResume, the arrows and the dialog all read or write. refreshData fills the metric
 * fields from two async requests, then setNewData, setData and setBondState render them.
 * handleEvent receives connection events and sets isConnectedDevice, which setBondState and
 * connectArguments read.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.IndexHealthData;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.activity.person.PersonalActivity;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.DensityUtil;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.dialog.MainDialog;
import cn.zenrivo.akesokid.dialog.WeekDateDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.thread.GetIndexData;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.GetYearReport;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.tendcloud.tenddata.TCAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One OnClickListener serves every clickable view, dispatched by view id in onClick, and the
 * IEventHandler side receives events from EventManager once onCreate has registered this fragment
 * under "MainFragment".
 */
public class MainFragment extends Fragment implements View.OnClickListener, IEventHandler {

    /**
     * Root view inflated in onCreateView; every findViewById call and the focus handling in
     * onResume and onPause go through it, so it must be set before initView runs.
     */
    View myView;
    private RelativeLayout rl_health_evaluate, rl_health_report, rl_optometry_reservation, rl_refractive_archives;
    private TextView tv_reconnect, tv_sub_health_evaluate, tv_sub_health_report, tv_health_index, tv_score;
    private TextView tv_optometry_reservation_num, tv_refractive_archives_num, tv_optometrist_name;
    private TextView tv_outdoor_num, tv_outdoor_level, tv_light_intake_num, tv_light_intake_level, tv_eye_load_num;
    private TextView tv_eye_load_level, tv_posture_num, tv_posture_level, tv_use_time_num, tv_use_time_level, tv_date;
    private TextView tv_exercise_index_num, tv_exercise_index_level, tv_score_unit, tv_last_sycn, tv_last_sycn_time;
    private TextView tv_upload_time;

    private TextView  tv_wearing_time;
    private LinearLayout ll_score, ll_no_connect, ll_no_bond, ll_device_disconnect;
    private LinearLayout ll_optometrist, ll_no_device, ll_date, ll_last_sycn;
    private ImageView iv_arrow_left, iv_arrow_right, iv_trophy, iv_person;
    /**
     * Fade-in animation loaded once in onCreate and reused each time the score, no-bond panel or
     * health index is revealed.
     */
    private Animation animation;
    TrophyFragment trophyFragment;
    GlassFragment glassFragment;
    private Calendar calendar;
    /**
     * Cached "data" object from the most recent successful year report; the date dialog is filled
     * from it right away when it is not null, before any newer report arrives.
     */
    private JSONObject objDate;

    FragmentManager fm;
    HealthReportFragment healthReportFragment;
    HealthSelfEvaluationFragment healthSelfEvaluationFragment;
    HealthEvaluateFragment healthEvaluateFragment;
    RefractiveArchivesFragment refractiveArchivesFragment;
    /**
     * Static, so the double-press exit window is shared by every instance of this fragment;
     * exitBy2Click sets it and a timer clears it.
     */
    private static Boolean isExit = false;


    public MainFragment() {
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the score count-up runnable
     * is posted and re-posted on it.
     */
    Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writing the current time under the child's id makes every new instance of this fragment
        // open on today, whatever day was stored before.
        calendar = Calendar.getInstance();
        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", calendar
                .getTimeInMillis()).apply();

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gradually);
        // Registration is what lets handleEvent receive the connection events posted elsewhere.
        EventManager.getInstance().register("MainFragment", this);

        // A zero from the lookup means no day is stored, which selects the undated year report;
        // otherwise the stored milliseconds are formatted as yyyy-MM-dd and passed to the request.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0)== 0) {
            new GetYearReport() {

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    // Only status 200 replaces objDate; any other status leaves the previous cache
                    // and shows the server's "msg" text in a toast.
                    if (result.optInt("status") == 200) {
                        objDate = result.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else {
            new GetYearReport(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0)))) {

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    if (result.optInt("status") == 200) {
                        objDate = result.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }


    }

    /**
     * Back key handling for the root view; it only fires while the view holds focus, which
     * onResume requests and onPause gives up.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Filtering on ACTION_DOWN keeps one press from counting twice, since a press also
            // delivers an ACTION_UP.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK://返回键的keycode
                        exitBy2Click();
                        break;
                }

            }
            // Returning false leaves the event unconsumed, so it can still reach other handlers
            // after exitBy2Click runs.
            return false;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_main, null);

        // initView reads myView, so the inflate above has to come first.
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted with an empty bundle each time the screen returns to the foreground.
        EventManager.getInstance().post(Config.Event.EVENT_REBOND, new Bundle());

        // Making the root view focusable in touch mode and requesting focus lets backlistener
        // receive the back key.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backlistener);

        // Paired with onPageEnd in onPause so the analytics page interval matches the time the
        // screen is visible.
        TCAgent.onPageStart(getActivity(), "首页");
        // Falls back to the current time when no day is stored; the day is sent as yyyy/MM/dd, the
        // format GetIndexData receives everywhere in this class.
        currentTimeLong = ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp()
                .getChildInfo().getId() + "", 0);
        refreshData(currentTimeLong != 0 ? secondDateFormat.format(Long.valueOf(currentTimeLong)) :
                secondDateFormat.format(Long.valueOf(System.currentTimeMillis())));

        EventManager.getInstance().post(Config.Event.EVENT_MAIN_GET_BATTERY, null);


        // Re-syncs the date label and calendar with the stored day, which the dialog or arrows may
        // have changed while another screen was shown.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0)
                != 0) {
            tv_date.setText(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(
                    ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0))));
            calendar.setTimeInMillis(ZenrivoKidsApplication.getSharedPreferences().getLong(
                    ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focusability stops backlistener from handling keys while another screen is on
        // top.
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), "首页");
    }

    /*
     * 初始化界面
     */
    private void initView() {
        // Time the daily dialog was last shown; a missing key reads as 0, so the very first launch
        // always shows it.
        long sawDialogTime = ZenrivoKidsApplication.getSharedPreferences().getLong("isSawDialog", 0);
        // 24 * 3600 * 1000 = 86,400,000 ms, one day. The dialog is shown when the stored time is
        // more than a day old.
        if (Calendar.getInstance().getTimeInMillis() - sawDialogTime > 24 * 3600 * 1000) {
            // The timestamp is saved at once, even though showDialog only opens the dialog a
            // second later.
            showDialog();
            ZenrivoKidsApplication.getSharedPreferences().edit().putLong("isSawDialog", Calendar.getInstance()
                    .getTimeInMillis()).apply();
        }

        // The radar chart is set up before anything else so mChart exists when setBondState later
        // toggles its visibility.
        setRadarChart();

        rl_health_evaluate = (RelativeLayout) myView.findViewById(R.id.rl_health_evaluate);
        rl_health_evaluate.setOnClickListener(this);
        rl_health_report = (RelativeLayout) myView.findViewById(R.id.rl_health_report);
        rl_health_report.setOnClickListener(this);
        rl_optometry_reservation = (RelativeLayout) myView.findViewById(R.id.rl_optometry_reservation);
        rl_optometry_reservation.setOnClickListener(this);
        rl_refractive_archives = (RelativeLayout) myView.findViewById(R.id.rl_refractive_archives);
        rl_refractive_archives.setOnClickListener(this);

        ll_date = (LinearLayout) myView.findViewById(R.id.ll_date);
        ll_no_bond = (LinearLayout) myView.findViewById(R.id.ll_no_bond);
        // Starts hidden; setBondState or a connection event decides later which status panel is
        // visible.
        ll_no_bond.setVisibility(View.GONE);
        ll_no_connect = (LinearLayout) myView.findViewById(R.id.ll_no_connect);
        ll_score = (LinearLayout) myView.findViewById(R.id.ll_score);
        ll_device_disconnect = (LinearLayout) myView.findViewById(R.id.ll_device_disconnect);
        ll_optometrist = (LinearLayout) myView.findViewById(R.id.ll_optometrist);
        ll_no_device = (LinearLayout) myView.findViewById(R.id.ll_no_device);
        ll_last_sycn = (LinearLayout) myView.findViewById(R.id.ll_last_sycn);
        // The disconnected banner shows first, until refreshData's setBondState or a connection
        // event picks the real state.
        ll_device_disconnect.setVisibility(View.VISIBLE);
        ll_date.setOnClickListener(this);
        ll_no_connect.setOnClickListener(this);
        ll_no_bond.setOnClickListener(this);
        ll_score.setOnClickListener(this);
        ll_device_disconnect.setOnClickListener(this);
        ll_optometrist.setOnClickListener(this);
        ll_no_device.setOnClickListener(this);
        ll_last_sycn.setOnClickListener(this);

        iv_person = (ImageView) myView.findViewById(R.id.iv_person);
        iv_person.setOnClickListener(this);
        iv_trophy = (ImageView) myView.findViewById(R.id.iv_trophy);
        iv_trophy.setOnClickListener(this);
        // The device icon starts in the not-connected image; EVENT_BLE_CONNECTED swaps it.
        iv_trophy.setImageResource(R.drawable.ic_glass_no_connect);
        iv_arrow_left = (ImageView) myView.findViewById(R.id.iv_arrow_left);
        iv_arrow_right = (ImageView) myView.findViewById(R.id.iv_arrow_right);
        iv_arrow_left.setOnClickListener(this);
        iv_arrow_right.setOnClickListener(this);

        tv_date = (TextView) myView.findViewById(R.id.tv_date);
        tv_reconnect = (TextView) myView.findViewById(R.id.tv_reconnect);
        tv_sub_health_evaluate = (TextView) myView.findViewById(R.id.tv_sub_health_evaluate);
        tv_sub_health_report = (TextView) myView.findViewById(R.id.tv_sub_health_report);
        tv_upload_time = (TextView) myView.findViewById(R.id.tv_upload_time);
        tv_wearing_time = (TextView) myView.findViewById(R.id.tv_wearing_time);
        tv_last_sycn_time = (TextView) myView.findViewById(R.id.tv_last_sycn_time);
        tv_last_sycn = (TextView) myView.findViewById(R.id.tv_last_sycn);
        tv_upload_time = (TextView) myView.findViewById(R.id.tv_upload_time);
        // calendar was set to the current time in onCreate, so the label first shows today;
        // onResume overwrites it when a stored day exists.
        currentTimeLong = calendar.getTimeInMillis();
        tv_date.setText(simpleDateFormat.format(currentTimeLong));
        tv_optometry_reservation_num = (TextView) myView.findViewById(R.id.tv_optometry_reservation_num);
        tv_refractive_archives_num = (TextView) myView.findViewById(R.id.tv_refractive_archives_num);
        tv_outdoor_num = (TextView) myView.findViewById(R.id.tv_outdoor_num);
        tv_outdoor_level = (TextView) myView.findViewById(R.id.tv_outdoor_level);
        tv_light_intake_num = (TextView) myView.findViewById(R.id.tv_light_intake_num);
        tv_light_intake_level = (TextView) myView.findViewById(R.id.tv_light_intake_level);
        tv_exercise_index_num = (TextView) myView.findViewById(R.id.tv_exercise_index_num);
        tv_exercise_index_level = (TextView) myView.findViewById(R.id.tv_exercise_index_level);
        tv_eye_load_num = (TextView) myView.findViewById(R.id.tv_eye_load_num);
        tv_eye_load_level = (TextView) myView.findViewById(R.id.tv_eye_load_level);
        tv_posture_num = (TextView) myView.findViewById(R.id.tv_posture_num);
        tv_posture_level = (TextView) myView.findViewById(R.id.tv_posture_level);
        tv_use_time_num = (TextView) myView.findViewById(R.id.tv_use_time_num);
        tv_use_time_level = (TextView) myView.findViewById(R.id.tv_use_time_level);

        tv_score_unit = (TextView) myView.findViewById(R.id.tv_score_unit);
        tv_optometrist_name = (TextView) myView.findViewById(R.id.tv_optometrist_name);
        swipeRefreshLayout = (SwipeRefreshLayout) myView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_bar_blue));
        // Pull-to-refresh reloads whichever day currentTimeLong currently holds, not necessarily
        // today.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(secondDateFormat.format(Long.valueOf(currentTimeLong)));
            }
        });
        // checkLanguage is true only when the display language is "English"; in that case the
        // subtitles and counters are hidden and the reconnect text size is set from
        // DensityUtil.dip2px of 4.
        if (checkLanguage()) {
            tv_reconnect.setTextSize(DensityUtil.dip2px(getActivity(), 4));
            tv_sub_health_evaluate.setVisibility(View.GONE);
            tv_sub_health_report.setVisibility(View.GONE);
            tv_optometry_reservation_num.setVisibility(View.GONE);
            tv_refractive_archives_num.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three layouts: no device bound, device connected, or bound but disconnected.
     * The radar chart stays visible in all three, and only the connected layout shows the
     * last-sync row.
     */
    private void setBondState() {
        // getHas_device is checked before isConnectedDevice, so an unbound child gets the no-bond
        // layout even if a connected event set the flag.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getHas_device() == false) {
            ll_no_connect.setVisibility(View.GONE);
            ll_score.setVisibility(View.GONE);
            ll_device_disconnect.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            ll_no_bond.setVisibility(View.VISIBLE);
            ll_no_bond.startAnimation(animation);
            ll_no_device.setVisibility(View.VISIBLE);
            ll_last_sycn.setVisibility(View.GONE);
        } else if (isConnectedDevice == true) {
            ll_no_connect.setVisibility(View.GONE);
            ll_no_bond.setVisibility(View.GONE);
            ll_device_disconnect.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            ll_score.setVisibility(View.VISIBLE);
            ll_score.startAnimation(animation);
            ll_no_device.setVisibility(View.GONE);
            ll_last_sycn.setVisibility(View.VISIBLE);
        } else {

            ll_no_connect.setVisibility(View.GONE);
            ll_no_bond.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
            ll_score.setVisibility(View.VISIBLE);
            ll_device_disconnect.setVisibility(View.VISIBLE);
            ll_score.startAnimation(animation);
            ll_no_device.setVisibility(View.GONE);
            ll_last_sycn.setVisibility(View.GONE);
        }

    }

    /*
     * 请求数据并刷新UI
     */
    private void refreshData(String time) {

        // The spinner is cleared only by the GetIndexData callback, on every path it takes; GetMe
        // never touches it.
        swipeRefreshLayout.setRefreshing(true);

        // GetMe and GetIndexData run in parallel and their callbacks can finish in either order.
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                try {
                    // Only code 200 updates the stored user; the merchant name below is still
                    // written on other codes from the current child info.
                    if (result.optInt("code") == 200) {
                        // Copies the top-level "children" array into the "user" object so the
                        // persisted JSON and the parsed User both carry the children list.
                        result.optJSONObject("user").put("children", result.optJSONArray("children"));
                        // commit writes synchronously, so the stored "user" string is on disk
                        // before setUser replaces the in-memory user.
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user",
                                result.optJSONObject("user").toString()).commit();

                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(result.optJSONObject("user")));
                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 0) {

                            // The children are searched only when "last_child_id" is stored as
                            // non-zero; 0 is the default when the key is missing.
                            if (ZenrivoKidsApplication.getSharedPreferences().getInt
                                    ("last_child_id", 0) != 0) {
                                for (int i = 0; i < ZenrivoKidsApplication.getApp().getUserInfo().getChildren()
                                        .length(); i++) {
                                    User user = User.fromJsonToUser(ZenrivoKidsApplication.getApp()
                                            .getUserInfo().getChildren().getJSONObject(i).optJSONObject("user"));
                                    // When a child's id matches the current child, the current
                                    // child is replaced with the freshly parsed copy; with no
                                    // match it stays unchanged.
                                    if (user.getId() == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                        ZenrivoKidsApplication.getApp().setChild(user);
                                    }
                                }
                            }
                        }
                    }
                    // A null merchant or one with id 0 shows the "not have" string instead of a
                    // name.
                    if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() == null
                            || ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant()
                            .getId() == 0) {
                        tv_optometrist_name.setText(R.string.not_have);

                    } else {
                        tv_optometrist_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant()
                                .getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
        // Fetches the day's figures for the current child; time must already be in yyyy/MM/dd.
        new GetIndexData(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId(), time) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                try {
                    // Both the envelope "code" and the inner "status" must be 200 before any field
                    // is replaced; otherwise the previous figures stay on screen.
                    if (result.optInt("code") == 200) {
                        if (result.optInt("status") == 200) {
                            indexHealthData = IndexHealthData.fromJsonObjectToIndexHealthData(result.optJSONObject("data"));
                            scoreTaget = indexHealthData.getHealth_index();
                            // eye_time and using_glass_time are both taken from getWear_time, so
                            // the first and fifth radar axes test the same number against
                            // different bands.
                            eye_time = indexHealthData.getWear_time();
                            using_glass_time = indexHealthData.getWear_time();
                            out_time = indexHealthData.getOut_time();
                            lux_in = indexHealthData.getOut_time_lux();
                            step_count = indexHealthData.getStep_count();
                            near_work_day = indexHealthData.getNearwork_day();
                            acco_load = indexHealthData.getNearwork_burden_day();
                            posture_read = indexHealthData.getBad_posture_day_index();
                            // setNewData fills the tiles and setData rebuilds the radar chart,
                            // both from the fields assigned just above.
                            setNewData();
                            setData();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    // A parse or JSON failure only stops the spinner; the fields assigned before
                    // the failure keep their new values.
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Runs after success and failure alike, so the status panel always matches the
                // current bond and connection state.
                setBondState();
            }
        }.execute();
    }

    private void showDialog() {
        final Handler dialogHandler = new Handler();
        // Delayed by 1000 ms; the dialog's center text is the user's continuation count turned
        // into a string.
        dialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainDialog dialog = new MainDialog(getActivity()).setCenterText("" + ZenrivoKidsApplication.getApp().getUserInfo().getContinuation())
                        .setContentText(getString(R.string.week_continue_report));
                dialog.show();

            }
        }, 1000);
    }


    RadarChart mChart;
    Typeface tf;
    /**
     * Six labels, one for each even axis of the 12-axis chart, in the same order as the even cases
     * in setData.
     */
    private String[] radarLabels = new String[]{"用眼/时间/0/小时", "视近/负荷/0/.00", "阅读/姿势/0/.0", "阅读/光照/0/lux",
            "戴镜/时长/0/小时", "户外/时间/0/小时"};

    /**
     * Sets up the chart's look only; setData supplies the entries after each successful load.
     */
    private void setRadarChart() {
        mChart = (RadarChart) myView.findViewById(R.id.radarChart);
        mChart.setDescription("");
        mChart.setNoDataText("正在努力加载中……");

        // OpenSans-Regular.ttf must exist in the assets folder, or createFromAsset fails here.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mChart.setWebLineWidth(1.5f);
        mChart.setWebLineWidthInner(0.75f);
        mChart.setWebAlpha(100);
        // The Y axis is hidden, but its range below still fixes how far from the center each value
        // is drawn.
        mChart.getYAxis().setEnabled(false);

        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationEnabled(false);
        // Rotation and drag deceleration are off, so each label stays on its axis while touch
        // stays enabled.
        mChart.setRotationEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(9f);
        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(tf);
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);


        // A fixed range of 0 to 250 places the 220 to 248 values from setData near the outer ring,
        // so small band changes still show as visible steps.
        yAxis.setAxisMinValue(0f);
        yAxis.setAxisMaxValue(250f);


        Legend l = mChart.getLegend();
        // One data set is drawn, so the legend is switched off.
        l.setEnabled(false);



    }

    /**
     * score is the value currently shown during the count-up, scoreTaget the final health index,
     * and time the next post delay in milliseconds.
     */
    int score = 0, scoreTaget = 0, time = 60;
    int proton = 1, eye_time = 0, out_time = 0, relax_time = 0;
    int lux_in = 0, posture_read = 0, using_glass_time = 0;
    /**
     * A double, unlike the other figures, because the accommodation load is printed with its
     * fraction in setNewData.
     */
    double acco_load = 0;
    int step_count = 0;
    int near_work_day = 0;


    /**
     * 设置雷达图信息。
     *
     */
    public void setData() {

        // vals1 gets one entry for each of the 12 axes; even axes map a metric to a band and odd
        // axes keep the maximum of 248.
        ArrayList<Entry> vals1 = new ArrayList<>();
        ArrayList<Entry> vals2 = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            switch (i) {
                case 0:
                    // The value bands are 248 above the upper bound, 240 inside the bounds, 230
                    // below the lower bound and 220 for exactly zero. The "!= 0" guard keeps zero
                    // out of the low band so it reaches the last branch. For example eye_time 600
                    // gives 240, 300 gives 230 and 0 gives 220.
                    if (eye_time > 12 * 60) {
                        vals1.add(new Entry(248, i));
                    } else if (eye_time < 8 * 60 && eye_time != 0) {
                        vals1.add(new Entry(230, i));
                    } else if (eye_time == 0) {

                        vals1.add(new Entry(220, i));
                    } else {
                        vals1.add(new Entry(240, i));
                    }
                    break;
                case 2:
                    // Bands: above 2 gives 248, between 0 and 1 exclusive gives 230, exactly 0
                    // gives 220, and 1 to 2 inclusive gives 240; for example 1.5 gives 240.
                    if (acco_load > 2) {
                        vals1.add(new Entry(248, i));
                    } else if (acco_load < 1 && acco_load != 0) {
                        vals1.add(new Entry(230, i));
                    } else if (acco_load == 0) {

                        vals1.add(new Entry(220, i));
                    } else {
                        vals1.add(new Entry(240, i));
                    }
                    break;
                case 4:
                    // Bands: above 70 gives 248, 1 to 39 gives 230, 0 gives 220, and 40 to 70
                    // gives 240; for example 55 gives 240.
                    if (posture_read > 70) {
                        vals1.add(new Entry(248, i));
                    } else if (posture_read < 40 && posture_read != 0) {
                        vals1.add(new Entry(230, i));
                    } else if (posture_read == 0) {
                        vals1.add(new Entry(220, i));
                    } else {
                        vals1.add(new Entry(240, i));
                    }
                    break;
                case 6:
                    // Bands: above 70000 gives 248, 1 to 39999 gives 230, 0 gives 220, and 40000
                    // to 70000 gives 240.
                    if (lux_in > 70000) {
                        vals1.add(new Entry(248, i));
                    } else if (lux_in < 40000 && lux_in != 0) {
                        vals1.add(new Entry(230, i));
                    } else if (lux_in == 0) {
                        vals1.add(new Entry(220, i));
                    } else {
                        vals1.add(new Entry(240, i));
                    }
                    break;
                case 8:
                    // Bands in minutes: above 540 gives 248, 1 to 419 gives 230, 0 gives 220, and
                    // 420 to 540 gives 240; for example 480 gives 240.
                    if (using_glass_time > 9 * 60) {
                        vals1.add(new Entry(248, i));
                    } else if (using_glass_time < 7 * 60 && using_glass_time != 0) {
                        vals1.add(new Entry(230, i));
                    } else if (using_glass_time == 0) {
                        vals1.add(new Entry(220, i));
                    } else {
                        vals1.add(new Entry(240, i));
                    }
                    break;
                case 10:
                    // Bands in minutes: above 120 gives 248, 1 to 59 gives 230, 0 gives 220, and
                    // 60 to 120 gives 240; for example 90 gives 240.
                    if (out_time > 2 * 60) {
                        vals1.add(new Entry(248, i));
                    } else if (out_time < 1 * 60 && out_time != 0) {
                        vals1.add(new Entry(230, i));
                    } else if (out_time == 0) {
                        vals1.add(new Entry(220, i));
                    } else {
                        vals1.add(new Entry(240, i));
                    }
                    break;
                // Odd indices 1, 3, 5, 7, 9 and 11 fall through to here and sit at 248.
                default:
                    vals1.add(new Entry(248, i));
                    break;
            }
        }
        for (int i = 0; i < 12; i++) {
            vals2.add(new Entry((float) (Math.random() * 150) + 75, i));
        }
        ArrayList<String> xVals = new ArrayList<>();

        // Only even axes are labeled, with radarLabels[i / 2]; index 4, for example, takes label
        // 2.
        for (int i = 0; i < 12; i++) {
            if (i % 2 == 0) {
                xVals.add(radarLabels[i / 2]);
            } else {
                xVals.add("");
            }
        }

        // Single data set filled with a drawable gradient; a line width of 0 leaves the filled
        // area without an outline.
        RadarDataSet set1 = new RadarDataSet(vals1, "Set 1");
        set1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set1.setFillColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set1.setDrawFilled(true);
        set1.setFillDrawable(getResources().getDrawable(R.drawable.fade_main_green));
        set1.setDrawHighlightCircleEnabled(true);
        set1.setLineWidth(0);

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(set1);

        RadarData data = new RadarData(xVals, sets);
        data.setValueTypeface(tf);
        data.setValueTextSize(7f);

        // The numeric values are hidden, so the banded values 220 to 248 never appear as text.
        data.setDrawValues(false);
        mChart.setData(data);
        // The Y animation runs for 1400 ms on every reload, not just the first one.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mChart.invalidate();
    }

    /**
     * Fills the six metric tiles, the wearing time and the last-sync rows from the fields that
     * refreshData assigned.
     */
    public void setNewData() {
        // In the English branch each value and its level are joined into one text and the separate
        // level views are hidden; the other branch fills both views.
        if(LanguageUtil.checkLanguage()){
            // Integer division turns minutes into whole hours; for out_time 150 the text is 2, the
            // hour string, then EXCELLENT, since 150 is above 96.
            tv_outdoor_num.setText(out_time / 60 + " " + getString(R.string.hour) + " " + (out_time > 96 ? "EXCELLENT" : (out_time < 48 && out_time != 0 ? "BAD" : "GOOD")));
            tv_outdoor_level.setVisibility(View.GONE);
            // Above 48000 is EXCELLENT and below 24000 is BAD, including 0; for example 30000 is
            // GOOD.
            tv_light_intake_num.setText(lux_in + " " + getString(R.string.lux) + " " + (lux_in > 48000 ? "EXCELLENT" : (lux_in < 24000 ? "BAD" : "GOOD")));
            tv_light_intake_level.setVisibility(View.GONE);
            // Only two levels here: above 10000 steps is EXCELLENT and anything else is GOOD.
            tv_exercise_index_num.setText(step_count + " " + getString(R.string.step) + " " + (step_count > 10000 ? "EXCELLENT" : "GOOD"));
            tv_exercise_index_level.setVisibility(View.GONE);
            // Printed with its fraction: 0 is EXCELLENT, above 58 BAD, anything else GOOD; for
            // example 1.5 reads 1.5 D GOOD.
            tv_eye_load_num.setText(acco_load + " " + "D "+ (acco_load == 0 ? "EXCELLENT" : (acco_load > 58 ? "BAD" : "GOOD")));
            tv_eye_load_level.setVisibility(View.GONE);
            tv_posture_num.setText(posture_read + " Points " + (posture_read > 70 ? "EXCELLENT" : (posture_read < 40 ? "BAD" : "GOOD")));
            tv_posture_level.setVisibility(View.GONE);
            // eye_time is printed as stored, with no division by 60; above 288 is BAD and 0 is
            // GOOD, so 300 gives BAD.
            tv_use_time_num.setText(eye_time + " " + getString(R.string.hour) + " " + (eye_time != 0 && eye_time > 288 ? "BAD" : "GOOD"));
            tv_use_time_level.setVisibility(View.GONE);
            // A score of 0 gets the literal "point", and any other score gets the points string
            // resource.
            if(scoreTaget!=0){
                tv_score_unit.setText(getString(R.string.points));
            }else
                tv_score_unit.setText("point");

            // Picks "hours" only for values above 1, so 0 and 1 both read "hour".
            tv_wearing_time.setText(using_glass_time > 1 ? using_glass_time + " hours" : using_glass_time + " hour");
        }else{
            // This branch passes minutes to CalendarUtil.getMinuteTransformation for display, with
            // the same level thresholds as the English branch.
            tv_outdoor_num.setText(CalendarUtil.getMinuteTransformation(out_time));
            tv_outdoor_level.setText(out_time > 96 ? getString(R.string.excellent) : (out_time < 48 && out_time != 0 ? "差" : "良"));

            tv_light_intake_num.setText(lux_in + "" + getString(R.string.lux));
            tv_light_intake_level.setText(lux_in > 48000 ? getString(R.string.excellent) : (lux_in < 24000 ? "差" : "良"));

            // Unlike the English branch, which shows steps, this tile shows near_work_day: above
            // 48 is excellent, below 24 is the lowest level.
            tv_exercise_index_num.setText(CalendarUtil.getMinuteTransformation(near_work_day));
            tv_exercise_index_level.setText(near_work_day > 48 ? getString(R.string.excellent) : (near_work_day < 24 ? "差" : "良"));

            tv_eye_load_num.setText(acco_load + "D");
            tv_eye_load_level.setText(acco_load == 0 ? getString(R.string.excellent) : (acco_load > 58 ? "差" : "良"));

            tv_posture_num.setText(posture_read + "分");
            tv_posture_level.setText(posture_read > 70 ? getString(R.string.excellent) : (posture_read < 40 ? "差" : "良"));

            tv_use_time_num.setText(CalendarUtil.getMinuteTransformation(eye_time));
            // Here 0 maps to the excellent string, while the English branch maps 0 to GOOD; above
            // 288 is the lowest level.
            tv_use_time_level.setText(eye_time == 0 ? getString(R.string.excellent) : (eye_time > 288 ? "差" : "良"));

            tv_wearing_time.setText(CalendarUtil.getMinuteTransformation(using_glass_time));
        }

        try {
            // null, the literal text "null" and an empty string all count as never uploaded.
            if(ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at()==null||
                    ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().equals("null")||
                    ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().equals("")){
                tv_last_sycn_time.setText(LanguageUtil.checkLanguage()?"None":"无");
                tv_last_sycn.setText( "暂未同步过数据");
            } else {
                // The stored timestamp is parsed as yyyy-MM-dd HH:mm:ss and passed to
                // CalendarUtil.getInterval with the current time for both rows.
                tv_last_sycn_time.setText(CalendarUtil.getInterval(thirdDateFormat.parse(ZenrivoKidsApplication.getApp()
                        .getChildInfo().getLast_upload_at()), Calendar.getInstance().getTime()));
                tv_last_sycn.setText(CalendarUtil.getInterval(thirdDateFormat.parse(ZenrivoKidsApplication.getApp()
                        .getChildInfo().getLast_upload_at()), Calendar.getInstance().getTime()) + "更新过数据");
            }
        } catch (ParseException e) {
            // A timestamp in any other format leaves both rows with their previous text.
            e.printStackTrace();
        }


    }

    /**
     * A transaction is begun for every click, but only the cases that replace fl_main commit it.
     */
    @Override
    public void onClick(View v) {
        fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.ll_date:
                final WeekDateDialog weekDateDialog = new WeekDateDialog(getActivity());
                // The label holds yyyy-MM-dd, so the first two "-" fields give year and month as
                // written; an empty label falls back to Calendar.YEAR and Calendar.MONTH.
                if (!tv_date.getText().toString().equals("")) {
                    weekDateDialog.setYearAndMonth(Integer.valueOf(tv_date.getText().toString().split("-")[0]),
                            Integer.valueOf(tv_date.getText().toString().split("-")[1]));

                } else {
                    weekDateDialog.setYearAndMonth(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance()
                            .get(Calendar.MONTH));
                }
                weekDateDialog.setWeekReportInterface(new WeekDateDialog.WeekReportInterface() {

                    @Override
                    public void onGetNewDailyReportInfo(int year, int month) {
                        final Calendar calendar = Calendar.getInstance();
                        // Calendar months start at 0, so the dialog's month is reduced by 1 before
                        // setting.
                        calendar.set(year, month - 1, 1);
                        new GetYearReport(simpleDateFormat.format(calendar.getTimeInMillis())) {

                            @Override
                            protected void onPostExecute(JSONObject result) {
                                super.onPostExecute(result);
                                // A successful report updates both the cache and the open dialog;
                                // a failure only shows the server message.
                                if (result.optInt("status") == 200) {
                                    objDate = result.optJSONObject("data");
                                    weekDateDialog.setYearDailyData(objDate);
                                } else {
                                    Toast.makeText(getActivity(), result.optString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        }.execute();

                    }

                    @Override
                    public void WeekReportClickInfo(int year, int month, int whichWeek, Calendar setCalendar) {
                        // Choosing a week stores the week's day like a day pick, but opens
                        // WeekReportFragment instead of reloading this screen.
                        tv_date.setText(simpleDateFormat.format(setCalendar.getTimeInMillis()));
                        currentTimeLong = setCalendar.getTimeInMillis();
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp()
                                .getChildInfo().getId() + ""
                                , setCalendar.getTimeInMillis()).apply();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        WeekReportFragment weekReportFragment = new WeekReportFragment();
                        weekReportFragment.setDateStr(tv_date.getText().toString());
                        transaction.replace(R.id.fl_main, weekReportFragment, "weekReport");
                        // Adding to the back stack under "main" lets back return to this fragment;
                        // the other fragment swaps in onClick do the same.
                        transaction.addToBackStack("main");
                        transaction.commit();
                    }

                    @Override
                    public void DayClickInfo(int year, int month, int day, int whichWeek, final Calendar setCalendar) {
                        // Choosing a day updates the label and currentTimeLong, reloads that day
                        // and then stores it for the child.
                        tv_date.setText(simpleDateFormat.format(setCalendar.getTimeInMillis()));
                        currentTimeLong = setCalendar.getTimeInMillis();

                        refreshData(secondDateFormat.format(Long.valueOf(setCalendar.getTimeInMillis())));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp()
                                .getChildInfo().getId() + ""
                                , setCalendar.getTimeInMillis()).apply();


                    }
                });
                // Cached data fills the dialog before show; newer data arrives through
                // onGetNewDailyReportInfo.
                if (objDate != null) {
                    weekDateDialog.setYearDailyData(objDate);

                }
                weekDateDialog.show();

                break;
            case R.id.iv_person:
                PersonalActivity.show(getActivity());
                break;
            case R.id.rl_health_report:
                Fragment healthNewReportFragment = new HealthReportNewFragment();
                fm = getFragmentManager();
                fragmentTransaction.replace(R.id.fl_main, healthNewReportFragment, "healthNewReport");
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.commit();
                break;
            case R.id.iv_trophy:

                // The glass screen gets connectArguments, so it opens with the current connection
                // flag; every GlassFragment case below does the same.
                glassFragment = new GlassFragment();
                glassFragment.setArguments(connectArguments());
                fm = getFragmentManager();
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.replace(R.id.fl_main, glassFragment, "glass");
                fragmentTransaction.commit();
                break;
            case R.id.rl_health_evaluate:
                Fragment exploreFragment = new ExploreFragment();
                fragmentTransaction.replace(R.id.fl_main, exploreFragment, "explore");
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.commit();
                break;
            case R.id.ll_device_disconnect:
                glassFragment = new GlassFragment();
                glassFragment.setArguments(connectArguments());
                fm = getFragmentManager();
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.replace(R.id.fl_main, glassFragment, "glass");
                fragmentTransaction.commit();
                break;
            case R.id.ll_no_connect:
                glassFragment = new GlassFragment();
                glassFragment.setArguments(connectArguments());
                fm = getFragmentManager();
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.replace(R.id.fl_main, glassFragment, "glass");
                fragmentTransaction.commit();
                break;

            // Both the no-device and the no-bond panels lead to the glass screen.
            case R.id.ll_no_device:
            case R.id.ll_no_bond:
                glassFragment = new GlassFragment();
                glassFragment.setArguments(connectArguments());
                fm = getFragmentManager();
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.replace(R.id.fl_main, glassFragment, "glass");
                fragmentTransaction.commit();
                break;
            case R.id.ll_last_sycn:
                glassFragment = new GlassFragment();
                glassFragment.setArguments(connectArguments());
                fm = getFragmentManager();
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.replace(R.id.fl_main, glassFragment, "glass");
                fragmentTransaction.commit();

                break;
            case R.id.iv_arrow_left:
                // Steps back by 86,400,000 ms, one day, with no lower bound; the new day is
                // reloaded and stored for the child.
                currentTimeLong -= 24 * 3600 * 1000;
                tv_date.setText(simpleDateFormat.format(Long.valueOf(currentTimeLong)));
                refreshData(secondDateFormat.format(Long.valueOf(currentTimeLong)));
                ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp()
                        .getChildInfo().getId() + ""
                        , currentTimeLong).apply();
                break;
            case R.id.iv_arrow_right:
                // Forward steps clamp at now: if the shown day is less than a day behind, it jumps
                // to the current time instead of adding a day. For example, 10 hours behind
                // becomes now, and 30 hours behind becomes 6 hours behind.
                if (Calendar.getInstance().getTimeInMillis() - currentTimeLong < (24 * 3600 * 1000)) {
                    currentTimeLong = Calendar.getInstance().getTimeInMillis();
                    calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                    tv_date.setText(simpleDateFormat.format(Long.valueOf(currentTimeLong)));
                    refreshData(secondDateFormat.format(Long.valueOf(currentTimeLong)));
                } else {

                    currentTimeLong += 24 * 3600 * 1000;
                    calendar.setTimeInMillis(currentTimeLong);
                    tv_date.setText(simpleDateFormat.format(Long.valueOf(currentTimeLong)));

                    refreshData(secondDateFormat.format(Long.valueOf(currentTimeLong)));
                }
                // Both branches save the result, so a later onResume reopens this same day.
                ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp()
                        .getChildInfo().getId() + ""
                        , currentTimeLong).apply();
                break;
            case R.id.ll_optometrist:
                OptometryActivity.show(getActivity());
                break;
            case R.id.rl_refractive_archives:
                refractiveArchivesFragment = new RefractiveArchivesFragment();
                fm = getFragmentManager();
                fragmentTransaction.replace(R.id.fl_main, refractiveArchivesFragment, "refractiveArchives");
                fragmentTransaction.addToBackStack("main");
                fragmentTransaction.commit();
                break;
            default:
                break;

        }

    }


    /**
     * Starts the count-up 500 ms later and colors the health index: above 80 green, above 60 to 80
     * orange, 60 and below red; a score of 75 is orange.
     */
    public void setScore() {

        handler.postDelayed(runnable, 500);

        // The views are looked up here rather than in initView, so tv_score is only set once this
        // method has run.
        tv_health_index = (TextView) myView.findViewById(R.id.tv_health_index);
        tv_score = (TextView) myView.findViewById(R.id.tv_score_2);
        tv_score.setAlpha(1.0f);
        tv_health_index.setAlpha(1.0f);
        if (scoreTaget > 80) {
            tv_health_index.setTextColor(getResources().getColor(R.color.health_index_green));
            tv_health_index.setText(getString(R.string.main_excellent));
            tv_score.setTextColor(getResources().getColor(R.color.health_index_green));
        } else if (scoreTaget > 60) {
            tv_health_index.setTextColor(getResources().getColor(R.color.health_index_orange));
            tv_health_index.setText(getString(R.string.main_good));
            tv_score.setTextColor(getResources().getColor(R.color.health_index_orange));
        } else {
            tv_health_index.setTextColor(getResources().getColor(R.color.health_index_red));
            tv_health_index.setText(getString(R.string.main_bad));
            tv_score.setTextColor(getResources().getColor(R.color.health_index_red));
        }

        // Both score views fade in together with the shared animation.
        tv_health_index.startAnimation(animation);
        tv_score.startAnimation(animation);
    }

    /**
     * Counts the displayed score up in steps of 2 until it reaches scoreTaget, re-posting itself
     * with a shrinking delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Showing scoreTaget itself at the end keeps odd targets exact: for 75 the screen
            // shows 0, 2, ..., 74 and then 75. Resetting score and time readies the next run.
            if (score >= scoreTaget) {
                tv_score.setText("" + scoreTaget);
                score = 0;
                time = 60;
            } else {
                tv_score.setText("" + score);
                score += 2;
                handler.postDelayed(runnable, time);
                // The delay goes 60, 57, 54, ..., 12, then 9 and stays at 9, so later steps speed
                // up.
                if (time > 10) {
                    time -= 3;
                }
            }
        }
    };

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Selected day in milliseconds; 0 until initView sets it from calendar.
     */
    private long currentTimeLong = 0;
    /**
     * yyyy-MM-dd is used for the date label, the year report requests and WeekReportFragment's
     * date string; onClick splits the label on "-".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * yyyy/MM/dd is the format every GetIndexData request in this class receives.
     */
    private SimpleDateFormat secondDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Parses the child's last upload timestamp; any other format raises the ParseException caught
     * in setNewData.
     */
    private SimpleDateFormat thirdDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    boolean isSawDialog = false;
    /**
     * Written only by handleEvent; read by setBondState and connectArguments.
     */
    boolean isConnectedDevice = false;

    /** GlassFragment reads whether the temple is connected from "connectType" in its arguments. */
    private Bundle connectArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("connectType", isConnectedDevice);
        return bundle;
    }
    /**
     * Replaced on each successful index load; starts as an empty instance.
     */
    private IndexHealthData indexHealthData = new IndexHealthData();





    /**
     * Compares the default locale's display language with "English" and returns true only on an
     * exact match.
     */
    public boolean checkLanguage() {
        boolean isZH = false;
        String language = Locale.getDefault().getDisplayLanguage();
        if (language.equals("English")) {
            isZH = true;
        }
        return isZH;
    }

    /**
     * The first back press shows a toast and opens a 2000 ms window; a second press inside it
     * finishes the activity and ends the process.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(getActivity(), getString(R.string.click_more_to_logout), Toast.LENGTH_SHORT).show();
            // The Timer thread clears the static flag after 2 seconds, so a later single press
            // only shows the toast again.
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出状态

        } else {

            getActivity().finish();

            // System.exit(0) runs right after finish, ending the whole process instead of just the
            // activity.
            System.exit(0);
        }
    }

    /**
     * Called by EventManager with an event id and bundle; only the two connection events change
     * anything here.
     */
    @Override
    public boolean handleEvent(int id, Bundle data) {
        switch (id) {
            // EVENT_BLE_CONNECTED switches to the connected layout and sets the flag that
            // setBondState reads.
            case Config.Event.EVENT_BLE_CONNECTED:
                iv_trophy.setImageResource(R.drawable.ic_glass_connected);
                ll_no_bond.setVisibility(View.GONE);
                ll_no_connect.setVisibility(View.GONE);
                ll_device_disconnect.setVisibility(View.GONE);
                ll_last_sycn.setVisibility(View.VISIBLE);
                isConnectedDevice = true;
                ll_score.setVisibility(View.VISIBLE);
                ll_score.startAnimation(animation);
                break;
            // EVENT_BLE_DISCONNECTED switches to the disconnected layout: score plus banner, and
            // no last-sync row.
            case Config.Event.EVENT_BLE_DISCONNECTED:
                isConnectedDevice = false;
                iv_trophy.setImageResource(R.drawable.ic_glass_no_connect);
                ll_no_connect.setVisibility(View.GONE);
                ll_last_sycn.setVisibility(View.GONE);
                ll_no_bond.setVisibility(View.GONE);
                ll_score.setVisibility(View.VISIBLE);
                ll_device_disconnect.setVisibility(View.VISIBLE);
                ll_score.startAnimation(animation);
                break;

        }
        // Returns true for every id, handled or not.
        return true;
    }
}
