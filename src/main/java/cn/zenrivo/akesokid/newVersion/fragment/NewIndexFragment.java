/*
 * Home screen for the selected child: it shows the date being viewed, device connection and
 * battery state, the child's optometrist, and four DecoView ring charts, and its tiles open report
 * screens. The viewed date is kept in SharedPreferences in milliseconds, under a key made from the
 * child's id. onCreate writes the current time there; onResume and the date dialog read it or
 * overwrite it, and refreshData then fetches the user profile and that day's index data. Bluetooth
 * and battery updates arrive through EventManager, which calls handleEvent once onCreate has
 * registered this instance. initView, run from onCreateView, must come before onResume, because
 * onResume uses the views and DecoViews that initView looks up.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.IndexHealthData;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.DensityUtil;
import cn.zenrivo.akesokid.dialog.MainDialog;
import cn.zenrivo.akesokid.dialog.WeekDateDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.newDailyReport.NewDailyReportActivity;
import cn.zenrivo.akesokid.newVersion.newDailyReport.NewDailyShareActivity;
import cn.zenrivo.akesokid.thread.GetIndexData;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.GetYearReport;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One instance handles three roles: onTouch takes touches on the root view, onClick routes every
 * tile and header tap, and handleEvent receives the posted device events.
 */
public class NewIndexFragment extends Fragment implements View.OnTouchListener, IEventHandler, View.OnClickListener {


    View myView;
    private ImageView iv_battery;
    private ImageView iv_connect_state;
    private ImageView iv_light;
    private TextView tv_score;
    private TextView tv_refractive_archives_num;
    private TextView tv_outdoor_num;
    private TextView tv_light_intake_num;
    private TextView tv_exercise_index_num;
    private TextView tv_eye_load_num;
    private TextView tv_posture_num;
    private TextView tv_use_time_num;
    /**
     * Viewed date in epoch milliseconds. initView sets it from calendar, onResume from the stored
     * preference (0 when none), and the date dialog from the picked day; pull-to-refresh reloads
     * data for this value.
     */
    private long currentTimeLong = 0;
    private DecoView dv_out;
    private DecoView dv_protect;
    private DecoView dv_load;
    private DecoView dv_close;
    private TextView tv_date;
    /**
     * Format of the text shown in tv_date and of the date sent to GetYearReport. onClick splits
     * that text on '-' to recover the year and month, so this pattern and that parsing must stay
     * matched.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Slash-separated form that refreshData passes on to GetIndexData as the day to fetch.
     */
    private SimpleDateFormat secondDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat thirdDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Created with the fragment on the main thread, so the score count-up runnable posted to it
     * touches tv_score on that thread.
     */
    Handler handler = new Handler();
    /**
     * score is the number currently shown during the count-up; it climbs by 2 per tick toward
     * scoreTaget, and time is the delay in ms between ticks, starting at 60.
     */
    private int score = 0;
    private int scoreTaget = 0;
    private int time = 60;
    private int proton = 1;
    private int eye_time = 0;
    private int out_time = 0;
    private int relax_time = 0;
    private int lux_in = 0;
    private int posture_read = 0;
    private int using_glass_time = 0;
    private double acco_load = 0;
    private int step_count = 0;
    private int near_work_day = 0;
    private boolean isSawDialog = false;
    private boolean isConnectedDevice = false;
    private Calendar calendar;

    private TextView tv_optometry_reservation_num;
    private LinearLayout ll_optometrist;
    private LinearLayout ll_score;

    private TextView tv_score_lux;
    private TextView tv_score_step;
    private TextView tv_score_load;
    private TextView tv_score_unhealthy;
    private TextView tv_score_close;
    private TextView tv_wearing_time;
    private TextView tv_score_unit;
    private TextView tv_sub_health_evaluate;
    private TextView tv_sub_health_report;
    private TextView tv_battery_state;
    private TextView tv_optometrist_name;
    private TextView tv_score_out;
    private TextView tv_score_protect;
    private TextView tv_reconnect;
    private TextView tv_daily_report;
    /**
     * Static, so the pending second-Back-press flag is shared by every instance of this fragment;
     * a Timer clears it 2000 ms after the first press.
     */
    private static Boolean isExit = false;

    private IndexHealthData indexHealthData = new IndexHealthData();

    private SwipeRefreshLayout swipeRefreshLayout;
    private JSONObject objDate;
    private Animation animation;
    /**
     * Last GetIndexData response with code and status both 200; it starts as an empty object and
     * is passed whole to the share screen from tv_daily_report.
     */
    private JSONObject currentDailyObject = new JSONObject();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        // The key is the child id turned into a string, so each child keeps its own viewed date;
        // the value written is the moment the fragment is created.
        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", calendar.getTimeInMillis()).apply();
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gradually);
        // Registering under a fixed name lets EventManager deliver events to handleEvent; this
        // runs before any view exists.
        EventManager.getInstance().register("NewIndexFragment", this);
        // Chooses between the no-argument GetYearReport and one given the stored date in
        // yyyy-MM-dd form.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0) == 0) {
            new GetYearReport() {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    // Only status 200 keeps the data in objDate, which the date dialog later
                    // receives; any other status shows the server's msg as a toast.
                    if (object.optInt("status") == 200) {
                        objDate = object.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else {
            new GetYearReport(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0)))) {
                @Override
                protected void onPostExecute(JSONObject object) {
                    super.onPostExecute(object);
                    if (object.optInt("status") == 200) {
                        objDate = object.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout parameters on the layout's root are not resolved
        // against a container.
        myView = inflater.inflate(R.layout.fragment_new_index, null);
        // Set here so onTouch sees the touches that reach the root view.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root must be focusable and hold focus for backListener to receive the Back key; this
        // is redone on every resume because focus may have moved while the page was away.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
        // Marks the page start for TCAgent analytics under a fixed page label.
        TCAgent.onPageStart(getActivity(), "首页");
        // All seven per-metric score labels are hidden again on each resume.
        tv_score_out.setVisibility(View.GONE);
        tv_score_protect.setVisibility(View.GONE);
        tv_score_lux.setVisibility(View.GONE);
        tv_score_step.setVisibility(View.GONE);
        tv_score_load.setVisibility(View.GONE);
        tv_score_unhealthy.setVisibility(View.GONE);
        tv_score_close.setVisibility(View.GONE);
        // A stored 0 means no date was ever saved, so today is fetched; otherwise the stored day
        // is fetched. Both are sent in yyyy/MM/dd form.
        currentTimeLong = ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0);
        refreshData(currentTimeLong == 0 ? secondDateFormat.format(System.currentTimeMillis()) : secondDateFormat.format(currentTimeLong));
        // Posts a request for the battery level; handleEvent updates the icon when an
        // EVENT_MAIN_PUT_BATTERY event carries a level.
        EventManager.getInstance().post(Config.Event.EVENT_MAIN_GET_BATTERY, null);
        // Brings tv_date and calendar in line with the stored viewed date, so a date picked
        // earlier is shown again after leaving and returning.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0) != 0) {
            tv_date.setText(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0))));
            calendar.setTimeInMillis(ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0));
        }

        // Each ring animates series index 1, the coloured arc that createTracks adds second, to
        // position 180 of its 0–360 range after a 300 ms delay, which is half a circle.
        dv_out.addEvent(new DecoEvent.Builder(180).setIndex(1).setDelay(300).build());
        dv_protect.addEvent(new DecoEvent.Builder(180).setIndex(1).setDelay(300).build());
        dv_load.addEvent(new DecoEvent.Builder(180).setIndex(1).setDelay(300).build());
        dv_close.addEvent(new DecoEvent.Builder(180).setIndex(1).setDelay(300).build());
    }

    /**
     * Wires the click listeners, looks up the views and builds the ring charts; onResume and
     * handleEvent depend on the fields assigned here.
     */
    private void initView() {
        myView.findViewById(R.id.ll_state).setOnClickListener(this);
        myView.findViewById(R.id.iv_connect_state).setOnClickListener(this);
        myView.findViewById(R.id.rl_out).setOnClickListener(this);
        myView.findViewById(R.id.rl_protect).setOnClickListener(this);
        myView.findViewById(R.id.rl_light).setOnClickListener(this);
        myView.findViewById(R.id.rl_load).setOnClickListener(this);
        myView.findViewById(R.id.rl_posture).setOnClickListener(this);
        myView.findViewById(R.id.rl_close).setOnClickListener(this);
        myView.findViewById(R.id.ll_date).setOnClickListener(this);
        myView.findViewById(R.id.ll_optometrist).setOnClickListener(this);
        // The isSawDialog key holds the last time the dialog was shown, in ms, and reads 0 when it
        // was never shown, so the first run always passes the check below.
        long l = ZenrivoKidsApplication.getSharedPreferences().getLong("isSawDialog", 0);
        //距上次看过弹窗超过一天时再次显示
        if (Calendar.getInstance().getTimeInMillis() - l > 1000 * 60 * 60 * 24) {
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day. The time is saved right after
            // scheduling, so opening the page again within that day skips the dialog.
            showDialog();
            ZenrivoKidsApplication.getSharedPreferences().edit().putLong("isSawDialog", Calendar.getInstance().getTimeInMillis()).apply();
        }
        tv_date = (TextView) myView.findViewById(R.id.tv_date);
        tv_reconnect = (TextView) myView.findViewById(R.id.tv_reconnect);
        tv_sub_health_evaluate = (TextView) myView.findViewById(R.id.tv_sub_health_evaluate);
        tv_sub_health_report = (TextView) myView.findViewById(R.id.tv_sub_health_report);
        tv_wearing_time = (TextView) myView.findViewById(R.id.tv_wearing_time);
        // Starts from the time onCreate captured; onResume may then replace it with the stored
        // date.
        currentTimeLong = calendar.getTimeInMillis();
        tv_date.setText(simpleDateFormat.format(currentTimeLong));
        tv_optometry_reservation_num = (TextView) myView.findViewById(R.id.tv_optometry_reservation_num);
        tv_refractive_archives_num = (TextView) myView.findViewById(R.id.tv_refractive_archives_num);
        tv_outdoor_num = (TextView) myView.findViewById(R.id.tv_outdoor_num);
        tv_light_intake_num = (TextView) myView.findViewById(R.id.tv_light_intake_num);
        tv_exercise_index_num = (TextView) myView.findViewById(R.id.tv_exercise_index_num);
        tv_eye_load_num = (TextView) myView.findViewById(R.id.tv_eye_load_num);
        tv_posture_num = (TextView) myView.findViewById(R.id.tv_posture_num);
        tv_use_time_num = (TextView) myView.findViewById(R.id.tv_use_time_num);
        tv_score_unit = (TextView) myView.findViewById(R.id.tv_score_unit);
        tv_daily_report = (TextView) myView.findViewById(R.id.tv_daily_report);
        tv_battery_state = (TextView) myView.findViewById(R.id.tv_battery_state);
        // connectType is set only by handleEvent (EVENT_BLE_CONNECTED sets it,
        // EVENT_BLE_DISCONNECTED and EVENT_DISBOND clear it), so a fresh view shows the
        // disconnected or unbound text.
        if (connectType) {
            tv_battery_state.setText("已连接");
            tv_battery_state.setTextColor(getResources().getColor(R.color.green_new_report));
        } else {
            if(ZenrivoKidsApplication.getApp().getChildInfo().isHas_device()){
                tv_battery_state.setText(R.string.no_connect);
            }else {
                tv_battery_state.setText(R.string.unbind_device);
            }
            tv_battery_state.setTextColor(getResources().getColor(R.color.red));
        }
        tv_daily_report.setOnClickListener(this);
        tv_score_out = (TextView) myView.findViewById(R.id.tv_score_out);
        tv_score_protect = (TextView) myView.findViewById(R.id.tv_score_protect);
        tv_score_lux = (TextView) myView.findViewById(R.id.tv_score_lux);
        tv_score_step = (TextView) myView.findViewById(R.id.tv_score_step);
        tv_score_load = (TextView) myView.findViewById(R.id.tv_score_load);
        tv_score_unhealthy = (TextView) myView.findViewById(R.id.tv_score_unhealthy);
        tv_score_close = (TextView) myView.findViewById(R.id.tv_score_close);
        tv_optometrist_name = (TextView) myView.findViewById(R.id.tv_optometrist_name);
        iv_battery = (ImageView) myView.findViewById(R.id.iv_battery);
        iv_connect_state = (ImageView) myView.findViewById(R.id.iv_connect_state);
        iv_light = (ImageView) myView.findViewById(R.id.iv_light);
        swipeRefreshLayout = (SwipeRefreshLayout) myView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads the current viewed date; refreshData turns the spinner off when
        // GetIndexData returns without throwing.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_bar_blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//刷新时所做的任务
            @Override
            public void onRefresh() {
                refreshData(secondDateFormat.format(currentTimeLong));
            }
        });
        // For an English display language, the reconnect text size is set from 4 dp converted to
        // pixels by DensityUtil, and four labels are hidden.
        if (checkLanguage()) {
            tv_reconnect.setTextSize(DensityUtil.dip2px(getActivity(), 4.0f));
            tv_sub_health_evaluate.setVisibility(View.GONE);
            tv_sub_health_report.setVisibility(View.GONE);
            tv_optometry_reservation_num.setVisibility(View.GONE);
            tv_refractive_archives_num.setVisibility(View.GONE);
        }

        // Rings are built first and then looked up into fields. Each coloured arc starts at 0, so
        // it stays empty until a DecoEvent moves it.
        createTracks(R.id.dv_out, new OvershootInterpolator(), getActivity().getResources().getColor(R.color.main_bar_blue), 0);
        createTracks(R.id.dv_protect, new OvershootInterpolator(), getActivity().getResources().getColor(R.color.main_bar_blue), 0);
        createTracks(R.id.dv_load, new OvershootInterpolator(), getActivity().getResources().getColor(R.color.orange_chart), 0);
        createTracks(R.id.dv_close, new OvershootInterpolator(), getActivity().getResources().getColor(R.color.main_bar_blue), 0);
        dv_out = (DecoView) myView.findViewById(R.id.dv_out);
        dv_protect = (DecoView) myView.findViewById(R.id.dv_protect);
        dv_load = (DecoView) myView.findViewById(R.id.dv_load);
        dv_close = (DecoView) myView.findViewById(R.id.dv_close);
        // Returns each ring's series to its starting state before the onResume animation runs.
        dv_out.executeReset();
        dv_protect.executeReset();
        dv_load.executeReset();
        dv_close.executeReset();


    }

    /**
     * Rebuilds one ring and does nothing when the root view or the view for resId is missing.
     * Series 0 is a grey full track 1 dp wide; series 1 is the coloured arc, 3 dp wide, starting
     * at total_value on a 0–360 range, which the onResume events target by index.
     */
    private void createTracks(int resId, Interpolator interpolator, int color, int total_value) {
        if (myView == null)
            return;
        final DecoView arcView = (DecoView) myView.findViewById(resId);
        if (arcView == null)
            return;
        // Clears earlier series so repeated calls do not stack them, which keeps the coloured arc
        // at index 1.
        arcView.deleteAll();
        // Full 360-degree sweep with no rotation.
        arcView.configureAngles(360, 0);

        // The range 0 to 360 with an initial value of 360 draws this grey track as a complete
        // circle.
        final SeriesItem seriesItem = new SeriesItem.Builder(Color.argb(0xff, 0xe4, 0xe4, 0xe4))
                .setRange(0, 360, 360)
                .setLineWidth(getDimension(1))
                .build();


        arcView.addSeries(seriesItem);


        final SeriesItem series2Item = new SeriesItem.Builder(color)
                .setRange(0, 360, total_value)
                .setInterpolator(interpolator)
                .setLineWidth(getDimension(3))
                .setSpinDuration(5000)
                .build();

        arcView.addSeries(series2Item);
    }

    /**
     * getDisplayLanguage names the language in the default locale's own language, so only an
     * English-language default locale yields "English"; every other language returns false.
     */
    public boolean checkLanguage() {
        String language = Locale.getDefault().getDisplayLanguage();
        if (language.equals("English")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls exitBy2Click on Back key-down but returns false, so the key is not reported as
     * consumed and other handlers still see it.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                exitBy2Click();
            }
            return false;
        }
    };

    /**
     * The first Back press sets isExit and shows a toast; a second press within 2000 ms finishes
     * the activity and ends the process with System.exit(0). Example: presses at 0 and 1500 ms
     * exit, while presses at 0 and 2500 ms find the flag already cleared, so the second press only
     * shows the toast again.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (!isExit) {
            isExit = true;
            Toast.makeText(getActivity(), getString(R.string.click_more_to_logout), Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            // The TimerTask runs on the Timer's own thread and only resets the static flag.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            getActivity().finish();
            System.exit(0);
        }
    }

    /**
     * Each tick shows score, adds 2 and reposts itself, shortening the delay by 3 ms while it is
     * above 10, so it bottoms out at 9. Once score reaches scoreTaget, the exact target is shown
     * and score and time are reset. Example with target 5: it shows 0, 2 and 4 after delays of 60,
     * 57 and 54 ms, then score 6 is at least 5, so 5 is shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (score >= scoreTaget) {
                tv_score.setText(scoreTaget + "");
                score = 0;
                time = 60;
            } else {
                tv_score.setText(score + "");
                score += 2;
                handler.postDelayed(runnable, time);
                if (time > 10) {
                    time -= 3;
                }
            }
        }
    };

    /**
     * Starts the count-up 500 ms out, assigns tv_score, colours it by target band (81 and up
     * green, 61–80 orange, 60 and below red) and plays the fade animation. tv_score is assigned
     * after the post, which works because the runnable first runs 500 ms later.
     */
    public void setScore() {
        handler.postDelayed(runnable, 500);
        tv_score = (TextView) myView.findViewById(R.id.tv_score_2);
        tv_score.setAlpha(1);
        if (scoreTaget > 80) {
            tv_score.setTextColor(getResources().getColor(R.color.health_index_green));
        } else if (scoreTaget > 60) {
            tv_score.setTextColor(getResources().getColor(R.color.health_index_orange));
        } else {
            tv_score.setTextColor(getResources().getColor(R.color.health_index_red));
        }
        tv_score.startAnimation(animation);

    }


    public void setBondState() {
    }

    /**
     * Turns the refresh spinner on and starts two requests: GetMe reloads the user and children,
     * and GetIndexData fetches the given yyyy/MM/dd day for the current child.
     */
    private void refreshData(String currentTime) {
        swipeRefreshLayout.setRefreshing(true);
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);
                try {
                    // On code 200 the children array is copied into the user object before saving,
                    // so both the stored JSON and the User built from it carry the children;
                    // commit writes synchronously.
                    if (object.optInt("code") == 200) {
                        object.optJSONObject("user").put("children", object.optJSONArray("children"));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", object.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(object.optJSONObject("user")));
                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 0) {
                            //已选过孩子时，用最新数据更新当前孩子
                            if (ZenrivoKidsApplication.getSharedPreferences().getInt("last_child_id", 0) != 0) {
                                // Replaces the current child with the refreshed copy whose id
                                // matches; last_child_id is only tested for being non-zero here.
                                for (int i = 0; i < ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length(); i++) {
                                    User user = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(i).optJSONObject("user"));
                                    if (user.getId() == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                        ZenrivoKidsApplication.getApp().setChild(user);
                                    }
                                }
                            }
                        }
                    }
                    // Runs whatever the response code was, so the optometrist name always reflects
                    // the current child; a missing merchant, or one with id 0, shows the not_have
                    // text.
                    if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() != null && ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0) {
                        tv_optometrist_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
                    } else {
                        tv_optometrist_name.setText(R.string.not_have);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
        new GetIndexData(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId(), currentTime) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    // The response is kept for the share screen only when both code and status are
                    // 200; the spinner stops in either branch.
                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                        currentDailyObject = jsonObject;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setBondState();
            }
        }.execute();
    }


    private void showDialog() {
        // Waits 1000 ms before building the dialog, which is skipped once the page is left; the
        // Handler is created here on the main thread, so the dialog is shown there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The centre text is the user's continuation count turned into a string.
                new MainDialog(getActivity()).setCenterText(ZenrivoKidsApplication.getApp().getUserInfo().getContinuation() + "")
                        .setContentText(getString(R.string.week_continue_report))
                        .show();
            }
        }, 1000);
    }

    /**
     * EVENT_BLE_CONNECTED shows the connected state, EVENT_BLE_DISCONNECTED and EVENT_DISBOND the
     * disconnected one, and EVENT_DISBOND also shows the unbind text when the child has no
     * device. EVENT_MAIN_PUT_BATTERY updates the battery icon. Every key returns true.
     */
    @Override
    public boolean handleEvent(int key, Bundle data) {
        // Views are looked up in initView, so an event arriving before that throws; the catch
        // prints it instead of crashing.
        try {
            switch (key) {
                case Config.Event.EVENT_BLE_CONNECTED:
                    isConnectedDevice = true;
                    tv_battery_state.setText("已连接");
                    tv_battery_state.setTextColor(getResources().getColor(R.color.green_new_report));
                    iv_connect_state.setVisibility(View.GONE);
                    connectType = true;
                    break;
                case Config.Event.EVENT_MAIN_PUT_BATTERY:
                    iv_battery.setVisibility(View.VISIBLE);
                    String battery = data.getString("battery");
                    // The battery string must parse as an integer: above 80 shows full, below 20
                    // shows low, and 20 to 80 shows half. A non-numeric value throws and is caught
                    // below.
                    if (Integer.valueOf(battery) > 80) {
                        iv_battery.setImageResource(R.drawable.ic_battery_full);
                    } else if (Integer.valueOf(battery) < 20) {
                        iv_battery.setImageResource(R.drawable.ic_battery_low);
                    } else {
                        iv_battery.setImageResource(R.drawable.ic_battery_half);
                    }
                    iv_connect_state.setVisibility(View.GONE);
                    break;
                case Config.Event.EVENT_BLE_DISCONNECTED:
                    isConnectedDevice = false;
                    connectType = false;
                    tv_battery_state.setText(R.string.no_connect);
                    tv_battery_state.setTextColor(getResources().getColor(R.color.red));
                    iv_battery.setVisibility(View.GONE);
                    iv_connect_state.setVisibility(View.VISIBLE);
                    break;
                case Config.Event.EVENT_DISBOND:
                    isConnectedDevice = false;
                    connectType = false;
                    if(ZenrivoKidsApplication.getApp().getChildInfo().isHas_device()){
                        tv_battery_state.setText(R.string.no_connect);
                    }else {
                        tv_battery_state.setText(R.string.unbind_device);
                    }
                    tv_battery_state.setTextColor(getResources().getColor(R.color.red));
                    iv_battery.setVisibility(View.GONE);
                    iv_connect_state.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Changes together with isConnectedDevice in handleEvent; initView reads it to pick the first
     * status text.
     */
    private boolean connectType = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_date:
                final WeekDateDialog weekDateDialog = new WeekDateDialog(getActivity());
                // tv_date holds yyyy-MM-dd, so split("-") gives the year and then the 1-based
                // month. The empty case passes the current year and Calendar.MONTH instead.
                if (!tv_date.getText().toString().equals("")) {
                    weekDateDialog.setYearAndMonth(Integer.valueOf(tv_date.getText().toString().split("-")[0]), Integer.valueOf(tv_date.getText().toString().split("-")[1]));
                } else {
                    weekDateDialog.setYearAndMonth(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH));
                }
                weekDateDialog.setWeekReportInterface(new WeekDateDialog.WeekReportInterface() {
                    @Override
                    public void onGetNewDailyReportInfo(int index, int date) {
                        Calendar calendar = Calendar.getInstance();
                        // date is taken as a 1-based month, so date - 1 fits Calendar's 0-based
                        // months; for example, 3 becomes Calendar month 2. The first of that month
                        // is sent to GetYearReport.
                        calendar.set(index, date - 1, 1);
                        new GetYearReport(simpleDateFormat.format(calendar.getTimeInMillis())) {
                            @Override
                            protected void onPostExecute(JSONObject object) {
                                super.onPostExecute(object);
                                if (object.optInt("status") == 200) {
                                    objDate = object.optJSONObject("data");
                                    // Besides caching the data, this pushes it into the dialog
                                    // that is still open.
                                    weekDateDialog.setYearDailyData(objDate);
                                } else {
                                    Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void WeekReportClickInfo(int index, int date, int week, Calendar calendar) {
                        // A week click only stores the date and posts EVENT_WEEK_REPORT; only a
                        // day click below also refreshes the data.
                        tv_date.setText(simpleDateFormat.format(calendar.getTimeInMillis()));
                        currentTimeLong = calendar.getTimeInMillis();
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", calendar.getTimeInMillis()).apply();
                        EventManager.getInstance().post(Config.Event.EVENT_WEEK_REPORT, null);
                    }

                    @Override
                    public void DayClickInfo(int index, int date, int week, int day, Calendar calendar) {
                        tv_date.setText(simpleDateFormat.format(calendar.getTimeInMillis()));
                        currentTimeLong = calendar.getTimeInMillis();
                        // A day click, unlike a week click, fetches data for the chosen day before
                        // saving it as the viewed date.
                        refreshData(secondDateFormat.format(calendar.getTimeInMillis()));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", calendar.getTimeInMillis()).apply();
                    }
                });
                // Year data cached by onCreate or an earlier fetch is shown at once, when present.
                if (objDate != null)
                    weekDateDialog.setYearDailyData(objDate);
                weekDateDialog.show();
                break;

            // No break: a tap on the connect icon falls through to the same manual reconnect event
            // as ll_state.
            case R.id.iv_connect_state:


            case R.id.ll_state:
                EventManager.getInstance().post(Config.Event.EVENT_CLICK_STATE, null);//手动重连
                break;

            case R.id.ll_optometrist:
                OptometryActivity.show(getActivity());
                break;
            case R.id.tv_daily_report:
                // Passes the last kept index response, or the initial empty object if none has
                // arrived yet.
                NewDailyShareActivity.show(getActivity(), currentDailyObject);
                break;
            case R.id.rl_out:
                // Each tile passes its own index to NewDailyReportActivity (0, 1, 3, 4 and 5);
                // that activity decides what each one shows.
                NewDailyReportActivity.show(getActivity(), 0);
                break;
            case R.id.rl_light:
                NewDailyReportActivity.show(getActivity(), 1);
                break;
            case R.id.rl_posture:
                NewDailyReportActivity.show(getActivity(), 3);
                break;
            case R.id.rl_load:
                NewDailyReportActivity.show(getActivity(), 4);
                break;
            case R.id.rl_close:
                NewDailyReportActivity.show(getActivity(), 5);
                break;
                default:
                    break;
        }
    }

    protected float getDimension(float f) {
        // Converts dp to pixels with the activity's display metrics, so the fragment must be
        // attached. Example: 3 dp at density 2.0 gives 6 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getActivity().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
