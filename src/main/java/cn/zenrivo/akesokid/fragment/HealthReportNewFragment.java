package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.DailyReportData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.markView.NewReportMarkView;
import cn.zenrivo.akesokid.constant.markView.NewReportMutiBarMarkView;
import cn.zenrivo.akesokid.constant.markView.NewReportNoTimeMarkView;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.constant.widget.NewOutdoorProgressBar;
import cn.zenrivo.akesokid.constant.widget.NewReportProgressBar;
import cn.zenrivo.akesokid.constant.widget.RankBackView;
import cn.zenrivo.akesokid.dialog.ImageDialog;
import cn.zenrivo.akesokid.dialog.ReportDialog;
import cn.zenrivo.akesokid.dialog.WeekDateDialog;
import cn.zenrivo.akesokid.thread.GetDailyReport;
import cn.zenrivo.akesokid.thread.GetYearReport;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own widgets. Chart value selection is a no-op, onClick handles
 * navigation, info dialogs and date changes, onTouch consumes touches on the root view, and click
 * handles the info taps coming from the NewReportProgressBar rows.
 */
public class HealthReportNewFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener, View.OnTouchListener, NewReportProgressBar.OnInfoClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in initView goes through it, and
     * onResume/onPause toggle its focus so the back-key listener can receive events.
     */
    View myView;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts as an empty instance so setData, which onResume calls before any network reply, has
     * an object to read from; setRefresh replaces it with the parsed daily report.
     */
    DailyReportData dailyReportData = new DailyReportData();
    // info details
    ImageView iv_info_score;
    ImageView iv_info_outdoor;
    ImageView iv_info_sports;
    ImageView iv_info_light_intake;
    ImageView iv_info_close;
    ImageView iv_info_load;
    ImageView iv_info_posture;
    // info details

    LineChart lc_eye_score;
    LineChart lc_light_intake;
    LineChart lc_light_close_distance;
    LineChart lc_eye_load;
    LineChart lc_sports;

    TextView tv_eye_score;
    TextView tv_point_plus;
    TextView tv_score_eye;
    TextView tv_minus_outdoor;
    TextView tv_minus_light_intake;
    TextView tv_light_intake_avg;
    TextView tv_light_intake_all;
    TextView tv_minus_close_distance;
    TextView tv_high_level_time;
    TextView tv_all_use_time;
    TextView tv_minus_eye_load;
    TextView tv_high_load_time;
    TextView tv_middle_load_time;
    TextView tv_low_load_time;
    TextView tv_minus_posture;
    TextView tv_good_posture_time;
    TextView tv_bad_posture_times;
    TextView tv_minus_sports;
    TextView tv_steps;
    TextView tv_distance;

    TextView tv_rank_title;
    TextView tv_rank_info;

    TextView tv_wear_time_index;

    RankBackView rankBackView;

    MutiTextView mtv_light_intake_avg;
    MutiTextView mtv_high_level_time;
    MutiTextView mtv_all_use_time;
    MutiTextView mtv_good_posture_time;
    MutiTextView mtv_bad_posture_times;
    MutiTextView mtv_steps;
    MutiTextView mtv_distance;
    TextView mtv_light_intake_all;

    TextView mtv_light_intake_day_all;
    TextView mtv_light_intake_day_avg;
    TextView mtv_light_intake_night_all;
    TextView mtv_light_intake_night_avg;
    TextView mtv_uv_all;
    TextView mtv_uv_top;

    TextView tv_outdoor_time_index;
    TextView tv_protect_time_index;
    TextView tv_lux_sum_index;
    TextView tv_sports_index;

    TextView tv_close_eye_index;
    TextView tv_bad_posture_index;
    TextView tv_eye_load_index;

    BarChart bc_multi_outdoor;
    BarChart bc_posture;

    /**
     * Horizontal bars in the detail sections; setData gives each one a text label and a percentage
     * progress computed against a fixed divisor.
     */
    NewOutdoorProgressBar newOutdoorProgressBarOut;
    NewOutdoorProgressBar newOutdoorProgressBarProtect;
    NewOutdoorProgressBar newOutdoorProgressBarSports;
    NewOutdoorProgressBar newOutdoorProgressBarLight;


    /**
     * Summary rows that carry the score badges; setData clears their default text and then writes
     * a "+N" or "-N" badge onto only one positive and one negative row.
     */
    NewReportProgressBar nrpb_demo;
    NewReportProgressBar nrpb_outdoor;
    NewReportProgressBar nrpb_protect_time;
    NewReportProgressBar nrpb_light_intake;
    NewReportProgressBar nrpb_steps;
    NewReportProgressBar nrpb_close;
    NewReportProgressBar nrpb_eye_load;
    NewReportProgressBar nrpb_unhealthy_time;
    NewReportProgressBar nrpb_wear_time;



    TextView tv_date;
    ImageView iv_arrow_left, iv_date;
    ImageView iv_arrow_right;
    /**
     * Millisecond time of the day being shown. It stays 0 only until initView, which loads it from
     * the per-child preference or falls back to the current time; the arrows and date dialog then
     * move it.
     */
    long currentTimeLong = 0;
    /**
     * Year report "data" object from GetYearReport, fed to WeekDateDialog; it stays null until a
     * request with status 200 returns, which is why the date click checks it first.
     */
    JSONObject objDate;
    /**
     * Dash pattern used for the visible date text; the date dialog handler splits that text on "-"
     * to get year and month, so tv_date must keep this layout.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Slash pattern used only for the date argument sent with GetDailyReport.
     */
    SimpleDateFormat secondDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    Typeface tf;
    /**
     * Same pattern as simpleDateFormat, used by initView when it first fills tv_date.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The back key pops this fragment. Only ACTION_DOWN is handled, so one press pops once.
     * A handled back press is consumed; other keys continue to other handlers.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理按下事件，不处理抬起事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    HealthReportNewFragment.this.getFragmentManager().popBackStack();
                    return true;
                }
            }
            return false;
        }
    };








    /**
     * Starts the year-report request as early as possible so objDate may already be present when
     * the user opens the date dialog; the reply only fills objDate or shows the server message in
     * a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference key is the child id turned into a string, and its long value is the last
        // day chosen for that child, written by the arrow and dialog handlers; 0 means no day was
        // stored, so the request is sent without a date.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0) == 0) {
            new GetYearReport() {
                // Only status 200 is accepted; any other status leaves objDate unchanged and shows
                // the "msg" field.
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("status") == 200) {
                        objDate = jsonObject.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else {
            // The stored millis are formatted with the dash pattern, so the year report is
            // requested for the stored day rather than for today.
            new GetYearReport(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0)))) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("status") == 200) {
                        objDate = jsonObject.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();

        }

    }

    /**
     * Inflates with a null parent and registers the fragment as the root's touch listener, so
     * every touch on empty areas is consumed by onTouch before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_health_report_new, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    /**
     * Binds every view, wires listeners, chooses the starting day and triggers the first download;
     * it needs myView to be inflated already, which onCreateView guarantees by calling it right
     * after inflation.
     */
    private void initView() {
        // The guide image is shown only while the "isFirstHealthReport" flag is still true, and
        // the flag is written false straight away, so the guide appears once per install even if
        // the dialog is dismissed early.
        if (ZenrivoKidsApplication.getSharedPreferences().getBoolean("isFirstHealthReport", true)) {
            ImageDialog imageDialog = new ImageDialog(getActivity());
            imageDialog.setImageId(R.drawable.guide_rank);
            imageDialog.show();
            ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("isFirstHealthReport", false).apply();
        }
        // Back, rank and week-report views are handled in onClick by view id; they are not kept in
        // fields because nothing else touches them.
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.ll_rank).setOnClickListener(this);
        myView.findViewById(R.id.tv_week_report).setOnClickListener(this);


        lc_eye_score = (LineChart) myView.findViewById(R.id.lc_eye_score);
        lc_light_intake = (LineChart) myView.findViewById(R.id.lc_light_intake);
        lc_light_close_distance = (LineChart) myView.findViewById(R.id.lc_light_close_distance);
        lc_eye_load = (LineChart) myView.findViewById(R.id.lc_eye_load);
        lc_sports = (LineChart) myView.findViewById(R.id.lc_sports);


        tv_eye_score = (TextView) myView.findViewById(R.id.tv_eye_score);
        tv_point_plus = (TextView) myView.findViewById(R.id.tv_point_plus);
        tv_score_eye = (TextView) myView.findViewById(R.id.tv_score_eye);
        tv_minus_outdoor = (TextView) myView.findViewById(R.id.tv_minus_outdoor);
        tv_minus_light_intake = (TextView) myView.findViewById(R.id.tv_minus_light_intake);
        tv_light_intake_avg = (TextView) myView.findViewById(R.id.tv_light_intake_avg);
        tv_light_intake_all = (TextView) myView.findViewById(R.id.tv_light_intake_all);
        tv_minus_close_distance = (TextView) myView.findViewById(R.id.tv_minus_close_distance);
        tv_high_level_time = (TextView) myView.findViewById(R.id.tv_high_level_time);
        tv_all_use_time = (TextView) myView.findViewById(R.id.tv_all_use_time);
        tv_minus_eye_load = (TextView) myView.findViewById(R.id.tv_minus_eye_load);
        tv_high_load_time = (TextView) myView.findViewById(R.id.tv_high_load_time);
        tv_middle_load_time = (TextView) myView.findViewById(R.id.tv_middle_load_time);
        tv_low_load_time = (TextView) myView.findViewById(R.id.tv_low_load_time);
        tv_minus_posture = (TextView) myView.findViewById(R.id.tv_minus_posture);
        tv_good_posture_time = (TextView) myView.findViewById(R.id.tv_good_posture_time);
        tv_bad_posture_times = (TextView) myView.findViewById(R.id.tv_bad_posture_times);
        tv_minus_sports = (TextView) myView.findViewById(R.id.tv_minus_sports);
        tv_steps = (TextView) myView.findViewById(R.id.tv_steps);
        tv_distance = (TextView) myView.findViewById(R.id.tv_distance);
        tv_rank_title = (TextView) myView.findViewById(R.id.tv_rank_title);
        tv_rank_info = (TextView) myView.findViewById(R.id.tv_rank_info);
        tv_wear_time_index = (TextView) myView.findViewById(R.id.tv_wear_time_index);

        rankBackView = (RankBackView) myView.findViewById(R.id.rankBackView);


        mtv_light_intake_avg = (MutiTextView) myView.findViewById(R.id.mtv_light_intake_avg);
        mtv_high_level_time = (MutiTextView) myView.findViewById(R.id.mtv_high_level_time);
        mtv_all_use_time = (MutiTextView) myView.findViewById(R.id.mtv_all_use_time);

        mtv_good_posture_time = (MutiTextView) myView.findViewById(R.id.mtv_good_posture_time);
        mtv_bad_posture_times = (MutiTextView) myView.findViewById(R.id.mtv_bad_posture_times);

        mtv_steps = (MutiTextView) myView.findViewById(R.id.mtv_steps);
        mtv_distance = (MutiTextView) myView.findViewById(R.id.mtv_distance);
        mtv_light_intake_all = (TextView) myView.findViewById(R.id.mtv_light_intake_all);

        mtv_light_intake_day_all = (TextView) myView.findViewById(R.id.mtv_light_intake_day_all);
        mtv_light_intake_day_avg = (TextView) myView.findViewById(R.id.mtv_light_intake_day_avg);
        mtv_light_intake_night_all = (TextView) myView.findViewById(R.id.mtv_light_intake_night_all);
        mtv_light_intake_night_avg = (TextView) myView.findViewById(R.id.mtv_light_intake_night_avg);
        mtv_uv_all = (TextView) myView.findViewById(R.id.mtv_uv_all);
        mtv_uv_top = (TextView) myView.findViewById(R.id.mtv_uv_top);

        tv_outdoor_time_index = (TextView) myView.findViewById(R.id.tv_outdoor_time_index);
        tv_protect_time_index = (TextView) myView.findViewById(R.id.tv_protect_time_index);
        tv_lux_sum_index = (TextView) myView.findViewById(R.id.tv_lux_sum_index);
        tv_sports_index = (TextView) myView.findViewById(R.id.tv_sports_index);
        tv_close_eye_index = (TextView) myView.findViewById(R.id.tv_close_eye_index);
        tv_bad_posture_index = (TextView) myView.findViewById(R.id.tv_bad_posture_index);
        tv_eye_load_index = (TextView) myView.findViewById(R.id.tv_eye_load_index);
        tv_date = (TextView) myView.findViewById(R.id.tv_date);

        bc_multi_outdoor = (BarChart) myView.findViewById(R.id.bc_multi_outdoor);
        bc_posture = (BarChart) myView.findViewById(R.id.bc_posture);
        newOutdoorProgressBarOut = (NewOutdoorProgressBar) myView.findViewById(R.id.newOutdoorProgressBarOut);
        newOutdoorProgressBarProtect = (NewOutdoorProgressBar) myView.findViewById(R.id.newOutdoorProgressBarProtect);
        newOutdoorProgressBarSports = (NewOutdoorProgressBar) myView.findViewById(R.id.newOutdoorProgressBarSports);
        newOutdoorProgressBarLight = (NewOutdoorProgressBar) myView.findViewById(R.id.newOutdoorProgressBarLight);

        // nrpb_* rows are looked up here and, except nrpb_demo, receive this fragment as info
        // listener below so their taps reach click().
        nrpb_demo = (NewReportProgressBar) myView.findViewById(R.id.nrpb_demo);
        nrpb_outdoor = (NewReportProgressBar) myView.findViewById(R.id.nrpb_outdoor);
        nrpb_protect_time = (NewReportProgressBar) myView.findViewById(R.id.nrpb_protect_time);
        nrpb_light_intake = (NewReportProgressBar) myView.findViewById(R.id.nrpb_light_intake);
        nrpb_steps = (NewReportProgressBar) myView.findViewById(R.id.nrpb_steps);
        nrpb_close = (NewReportProgressBar) myView.findViewById(R.id.nrpb_close);
        nrpb_eye_load = (NewReportProgressBar) myView.findViewById(R.id.nrpb_eye_load);
        nrpb_unhealthy_time = (NewReportProgressBar) myView.findViewById(R.id.nrpb_unhealthy_time);
        nrpb_wear_time = (NewReportProgressBar) myView.findViewById(R.id.nrpb_wear_time);

        nrpb_outdoor.setInfoListener(this);
        nrpb_protect_time.setInfoListener(this);
        nrpb_light_intake.setInfoListener(this);
        nrpb_steps.setInfoListener(this);
        nrpb_close.setInfoListener(this);
        nrpb_eye_load.setInfoListener(this);
        nrpb_unhealthy_time.setInfoListener(this);
        nrpb_wear_time.setInfoListener(this);

        // Each info icon shares onClick, which opens a ReportDialog with the help string matching
        // the icon id.
        iv_info_score = (ImageView) myView.findViewById(R.id.iv_info_score);
        iv_info_score.setOnClickListener(this);
        iv_info_outdoor = (ImageView) myView.findViewById(R.id.iv_info_outdoor);
        iv_info_outdoor.setOnClickListener(this);
        iv_info_sports = (ImageView) myView.findViewById(R.id.iv_info_sports);
        iv_info_sports.setOnClickListener(this);
        iv_info_light_intake = (ImageView) myView.findViewById(R.id.iv_info_light_intake);
        iv_info_light_intake.setOnClickListener(this);
        iv_info_close = (ImageView) myView.findViewById(R.id.iv_info_close);
        iv_info_close.setOnClickListener(this);
        iv_info_load = (ImageView) myView.findViewById(R.id.iv_info_load);
        iv_info_load.setOnClickListener(this);
        iv_info_posture = (ImageView) myView.findViewById(R.id.iv_info_posture);
        iv_info_posture.setOnClickListener(this);


        iv_date = (ImageView) myView.findViewById(R.id.iv_date);
        iv_date.setOnClickListener(this);

        // Loads the stored day for the current child; a stored 0 means none, so the current time
        // is used and the first download shows today.
        currentTimeLong = ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0);
        if (currentTimeLong == 0) {
            currentTimeLong = Calendar.getInstance().getTimeInMillis();
        }


        swipeRefreshLayout = (SwipeRefreshLayout) myView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_bar_blue));
        // Pull-to-refresh reloads whatever day currentTimeLong holds at that moment, so it follows
        // arrow and dialog navigation.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefresh(currentTimeLong);
            }
        });


        // refresh data
        setRefresh(currentTimeLong);


        // Reads the stored day again rather than currentTimeLong; both lead to the same day here
        // because currentTimeLong was just loaded from the same key.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0) != 0) {
            tv_date.setText(df.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0))));
        } else {
            tv_date.setText(df.format(Calendar.getInstance().getTime()));
        }
        tv_date.setOnClickListener(this);

        // Arrows are bound last; the left one steps back a day, the right one steps forward but
        // never past now.
        iv_arrow_left = (ImageView) myView.findViewById(R.id.iv_arrow_left);
        iv_arrow_right = (ImageView) myView.findViewById(R.id.iv_arrow_right);
        iv_arrow_left.setOnClickListener(this);
        iv_arrow_right.setOnClickListener(this);
    }

    /**
     * Runs on every return to the fragment and also from setRefresh after each reply, re-arming
     * the back key and redrawing from dailyReportData.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root must be focusable in touch mode and hold focus, otherwise backListener never
        // receives key events; onPause clears this again.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);

        // Draws from whatever dailyReportData holds: the empty default on first display, the
        // downloaded report afterwards.
        setData();
        // Resets the date text from the stored per-child day using the dash pattern; when nothing
        // is stored the text set by initView or the click handlers stays.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0) != 0) {
            tv_date.setText(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0))));
        }

    }

    /**
     * Drops focusability before the superclass call so the back listener stops receiving keys
     * while another fragment is on top.
     */
    @Override
    public void onPause() {
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        super.onPause();
    }

    /**
     * Copies every figure of dailyReportData into the screen: summary rows, score badges, detail
     * bars, charts, rank badge and light statistics. It reads only dailyReportData and the fixed
     * divisors below, so it can be called any number of times; each chart helper reuses the
     * chart's existing data sets after the first call.
     */
    private void setData() {
        // Only the largest of the three positive indexes counts, plus the step index: outdoor 5,
        // protect 8, lux 3 and step 2 give max(5, 8, 3) + 2 = 10. getMax never goes below 0.
        int totalPoint = getMax(new JSONArray().put(dailyReportData.getOut_time_index()).put(dailyReportData.getProtect_lux_time_index()).put(dailyReportData.getLux_day_index())) + dailyReportData.getStep_count_index();
        // The minus score is likewise the single largest of the three negative indexes, not their
        // sum; 4, 6 and 2 give 6.
        int minusPoint = getMax(new JSONArray().put(dailyReportData.getNearwork_day_index()).put(dailyReportData.getNearwork_burden_day_index()).put(dailyReportData.getBad_posture_day_index()));


        tv_wear_time_index.setText(dailyReportData.getWear_time() + "");
        nrpb_wear_time.setDefText("");
        // Wear progress is a percentage of 480: a value of 240 gives 240 * 100 / 480 = 50.
        nrpb_wear_time.setProgress(dailyReportData.getWear_time() * 100 / 480);

        // Summary line combining the two totals computed above.
        tv_point_plus.setText("总加分" + totalPoint + ",减分" + minusPoint);

        tv_eye_score.setText(dailyReportData.getCurrent_health_index() + "");

        tv_outdoor_time_index.setText(dailyReportData.getOutdoor_time() + "");
        nrpb_outdoor.setDefText("");
        // Percentage of 90, capped at 100: 45 gives 50, while 120 gives 133 and is clamped to 100.
        nrpb_outdoor.setProgress(dailyReportData.getOutdoor_time() * 100 / 90 > 100 ? 100 : dailyReportData.getOutdoor_time() * 100 / 90);

        tv_protect_time_index.setText(dailyReportData.getProtect_lux_time() + "");
        nrpb_protect_time.setDefText("");
        // Percentage of 30, capped at 100: 15 gives 50.
        nrpb_protect_time.setProgress(dailyReportData.getProtect_lux_time() * 100 / 30 > 100 ? 100 : dailyReportData.getProtect_lux_time() * 100 / 30);

        // Values above 1000 are divided by 1000 and shown with a "k" suffix; exactly 1000 is still
        // shown in full.
        tv_lux_sum_index.setText(dailyReportData.getLux_sum() > 1000 ? dailyReportData.getLux_sum() / 1000 + "k" : dailyReportData.getLux_sum() + "");
        nrpb_light_intake.setDefText("");
        // Percentage of 18000, capped at 100: 9000 gives 50.
        nrpb_light_intake.setProgress(dailyReportData.getLux_sum() * 100 / 18000 > 100 ? 100 : dailyReportData.getLux_sum() * 100/ 18000);


        // Puts the "+N" badge on the one row whose index is largest, after the three rows were
        // cleared above. Ties go to outdoor over protect and lux, and to protect over lux.
        // Example: outdoor 5, protect 8, lux 3 fails the first test, then 8 >= 3 puts "+8" on the
        // protect row.
        if (dailyReportData.getOut_time_index() >= dailyReportData.getProtect_lux_time_index()) {
            if (dailyReportData.getOut_time_index() >= dailyReportData.getLux_day_index()) {
                nrpb_outdoor.setDefText("+" + dailyReportData.getOut_time_index() + "分");
            } else {
                nrpb_light_intake.setDefText("+" + dailyReportData.getLux_day_index() + "分");
            }
        } else {
            if (dailyReportData.getProtect_lux_time_index() >= dailyReportData.getLux_day_index()) {
                nrpb_protect_time.setDefText("+" + dailyReportData.getProtect_lux_time_index() + "分");
            } else {
                nrpb_light_intake.setDefText("+" + dailyReportData.getLux_day_index() + "分");
            }
        }

        // Same "k" shortening as the lux total for values above 1000.
        tv_close_eye_index.setText(dailyReportData.getEye_time() > 1000 ? dailyReportData.getEye_time()/1000+"k" : dailyReportData.getEye_time()+"");
        nrpb_close.setDefText("");
        // Percentage of 12 * 60 = 720, capped at 100: 360 gives 50.
        nrpb_close.setProgress(dailyReportData.getEye_time()*100/(12 * 60) > 100 ? 100 : dailyReportData.getEye_time()*100/(12 * 60));

        tv_bad_posture_index.setText(dailyReportData.getBad_posture_times() + "");
        nrpb_unhealthy_time.setDefText("");
        // The row label shows the bad-posture count, while the bar measures
        // getBad_eye_posture_time against 6 * 60 = 360, capped at 100: 90 gives 25.
        nrpb_unhealthy_time.setProgress(dailyReportData.getBad_eye_posture_time()*100/(6*60) > 100 ? 100 : dailyReportData.getBad_eye_posture_time()*100/(6*60));

        tv_eye_load_index.setText(dailyReportData.getNearwork_burden_day() > 1000 ? dailyReportData.getNearwork_burden_day() / 1000 + "k": dailyReportData.getNearwork_burden_day()+"");
        nrpb_eye_load.setDefText("");
        // Percentage of 12 * 12 = 144, capped at 100: 72 gives 50.
        nrpb_eye_load.setProgress(dailyReportData.getNearwork_burden_day()*100/(12 * 12) > 100 ? 100 : dailyReportData.getNearwork_burden_day()*100/(12 * 12));

        // Same winner rule for the "-N" badge: near-work index beats posture and burden on ties,
        // posture beats burden. Near-work 2, posture 6, burden 4 goes to the else branch, and 6 >=
        // 4 puts "-6" on the unhealthy-time row.
        if (dailyReportData.getNearwork_day_index() >= dailyReportData.getBad_posture_day_index()) {
            if (dailyReportData.getNearwork_day_index() >= dailyReportData.getNearwork_burden_day_index()) {
                nrpb_close.setDefText("-" + dailyReportData.getNearwork_day_index() + "分");
            } else {
                nrpb_eye_load.setDefText("-" + dailyReportData.getNearwork_burden_day_index() + "分");
            }
        } else {
            if (dailyReportData.getBad_posture_day_index() >= dailyReportData.getNearwork_burden_day_index()) {
                nrpb_unhealthy_time.setDefText("-" + dailyReportData.getBad_posture_day_index() + "分");
            } else {
                nrpb_eye_load.setDefText("-" + dailyReportData.getNearwork_burden_day_index() + "分");
            }
        }


        // Hourly indoor and outdoor arrays drive the grouped bar chart; see setBcOutDoor for the
        // 25-slot layout.
        setBcOutDoor(bc_multi_outdoor, dailyReportData.getIn_time_hour(), dailyReportData.getOut_time_hour());

        newOutdoorProgressBarOut.setDefText(CalendarUtil.getMinuteTransformation(dailyReportData.getOutdoor_time()));
        // These detail bars are not clamped here; 60 against 120 gives 50.
        newOutdoorProgressBarOut.setProgress(dailyReportData.getOutdoor_time() * 100 / 120);


        newOutdoorProgressBarProtect.setDefText(CalendarUtil.getMinuteTransformation(dailyReportData.getProtect_lux_time()));
        newOutdoorProgressBarProtect.setProgress(dailyReportData.getProtect_lux_time() * 100 / 30);

        // Hourly lux array drives the light line chart, whose y-axis is scaled from the array's
        // own maximum.
        setLcLight(lc_light_intake, dailyReportData.getLux_hour());

        // Same 1000-or-more rule as above, with a "k lux" or " lux" suffix.
        newOutdoorProgressBarLight.setDefText(dailyReportData.getLux_sum() > 1000 ? dailyReportData.getLux_sum() / 1000 + "k lux" : dailyReportData.getLux_sum() + " lux");
        newOutdoorProgressBarLight.setProgress(dailyReportData.getLux_sum() * 100 / 18000);

        tv_light_intake_all.setText(dailyReportData.getLux_sum() + "");
        tv_light_intake_avg.setText(dailyReportData.getAvg_lux() + "");
        mtv_light_intake_avg.setTextLeft(dailyReportData.getAvg_lux() + "");

        // Hourly eye-time array drives the close-distance line chart with a fixed 0 to 60 axis.
        setLcClose(lc_light_close_distance, dailyReportData.getEye_time_hour());

        tv_all_use_time.setText(CalendarUtil.getMinuteTransformation(dailyReportData.getEye_time()));
        // The figure is treated as minutes: above 60 it is shown as whole hours (integer part of
        // value / 60) with the hour suffix, otherwise as minutes; 150 shows 2 with the hour
        // suffix, 45 shows 45 minutes.
        mtv_all_use_time.setTextLeft((dailyReportData.getEye_time() > 60 ? dailyReportData.getEye_time() / 60 : dailyReportData.getEye_time()) + "");
        mtv_all_use_time.setTextRight(dailyReportData.getEye_time() > 60 ? "小时" : getString(R.string.minute));


        tv_high_level_time.setText(CalendarUtil.getMinuteTransformation(dailyReportData.getHigh_strength_eye_time()));
        mtv_high_level_time.setTextLeft((dailyReportData.getHigh_strength_eye_time() > 60 ? dailyReportData.getHigh_strength_eye_time() / 60 : dailyReportData.getHigh_strength_eye_time()) + "");
        mtv_high_level_time.setTextRight(dailyReportData.getHigh_strength_eye_time() > 60 ? "小时" : getString(R.string.minute));


        dailyReportData.getSuper_accommodation_time();
        dailyReportData.getMedium_accommodation_time();
        dailyReportData.getLow_accommodation_time();
        dailyReportData.getRelax_time();

        // Passes both hourly posture arrays, but setBcPosture plots only the first one, the
        // bad-posture hours.
        setBcPosture(bc_posture, dailyReportData.getBad_posture_hour(), dailyReportData.getGood_posture_hour());

        tv_bad_posture_times.setText(dailyReportData.getBad_posture_times() + "");
        // This text view receives the bad-posture duration from getBad_eye_posture_time, formatted
        // by CalendarUtil.
        tv_good_posture_time.setText(CalendarUtil.getMinuteTransformation(dailyReportData.getBad_eye_posture_time()));
        mtv_bad_posture_times.setTextLeft(dailyReportData.getBad_posture_times() + "");
        mtv_good_posture_time.setTextLeft((dailyReportData.getBad_eye_posture_time() > 60 ? dailyReportData.getBad_eye_posture_time() / 60 : dailyReportData.getBad_eye_posture_time()) + "");
        mtv_good_posture_time.setTextRight(dailyReportData.getBad_eye_posture_time() > 60 ? "小时" : getString(R.string.minute));

        // History array is plotted point by point with index labels; its length sets the number of
        // x positions.
        setLcHistoryHealth(lc_eye_score, dailyReportData.getHealth_history());


        // Above 1000 the distance is divided by 1000 and given the R.string.mile suffix, otherwise
        // shown as is with the meter suffix; 2500 divides to 2 when the getter is integral.
        tv_distance.setText(dailyReportData.getMileage() > 1000 ? dailyReportData.getMileage() / 1000 + getString(R.string.mile) : dailyReportData.getMileage() + "米");
        mtv_distance.setTextLeft((dailyReportData.getMileage() > 1000 ? dailyReportData.getMileage() / 1000 : dailyReportData.getMileage()) + "");
        mtv_distance.setTextRight(dailyReportData.getMileage() > 1000 ? getString(R.string.mile) : getString(R.string.m_length));

        int rank = dailyReportData.getUser_ranking();
        String more_than = getString(R.string.more_than_zero);
        // The zero test comes before the <= 40 test so a missing rank (0) is shown as none rather
        // than bad. 85 gives excellent, 60 gives good, 30 gives bad.
        tv_rank_title.setText(getString(rank >= 80 ? R.string.excellent : rank == 0 ? R.string.none : rank <= 40 ? R.string.bad_type : R.string.good_type));
        // The "more than" string carries an "xx" placeholder that is replaced by the rank number;
        // rank 0 uses the no-rank text instead.
        tv_rank_info.setText(rank == 0 ? getString(R.string.not_have_rank) : more_than.replace("xx", rank + ""));
        // The badge color follows the same thresholds as the title: green from 80, gray for 0, red
        // up to 40, orange in between.
        rankBackView.setBackColorResourseId(rank >= 80 ? R.color.green_chart : rank == 0 ? R.color.text_gray_deep : rank <= 40 ? R.color.red_chart : R.color.orange_chart);

        // Plain numeric copies of the light and UV totals with no shortening or clamping.
        mtv_light_intake_all.setText(dailyReportData.getLux_sum() + "");
        mtv_light_intake_day_all.setText(dailyReportData.getLux_daytime_day() + "");
        mtv_light_intake_day_avg.setText(dailyReportData.getLux_daytime() + "");
        mtv_light_intake_night_all.setText(dailyReportData.getLux_night_day() + "");
        mtv_light_intake_night_avg.setText(dailyReportData.getLux_nighttime() + "");
        mtv_uv_all.setText(dailyReportData.getUv_day() + "");
        mtv_uv_top.setText(dailyReportData.getUv_max() + "");

    }


    /**
     * Draws indoor and outdoor minutes per hour as two grouped bar series over 25 hourly slots,
     * with a fixed 0 to 60 axis. The first call builds the data sets; later calls on the same
     * chart only swap their values and labels.
     */
    private void setBcOutDoor(BarChart barChart, JSONArray in_time, JSONArray out_time) {
        barChart.setOnChartValueSelectedListener(this);

        barChart.setDescription("");

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);
        // draw shadows for each bar that show the maximum value
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.setDrawValueAboveBar(false);


        // The marker receives both arrays so a tapped bar can show the values of its hour from
        // both series.
        NewReportMutiBarMarkView markView = new NewReportMutiBarMarkView(getActivity(), R.layout.markview_in_out);
        markView.setMutiArray(0, out_time, in_time);
        barChart.setMarkerView(markView);
        barChart.setDrawMarkerViews(true);


        Legend l = barChart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setTypeface(tf);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(30f);
        // Fixed 0 to 60 range for every hour, so bars from different days share one scale.
        leftAxis.setAxisMaxValue(60);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);


        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);


        // 25 labels from 00:00 to 24:00; the extra 24:00 slot closes the last hour, and the entry
        // loops below fill it with a zero bar.
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                labels.add("0" + i + ":00");
            } else
                labels.add(i + ":00");
        }


        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        ArrayList<String[]> yLabels = new ArrayList<>();

        // Builds the indoor series: slots 0 to 23 come from in_time, slot 24 is forced to 0.
        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                float val = (float) in_time.optDouble(i);


                // Values strictly between 0 and 1 are drawn as 0, so 0.4 gives no bar while 1.0
                // and 0 pass through unchanged.
                if (val > 0 && val < 1) {
                    val = 0;
                } else {
                    val = (float) in_time.optDouble(i);
                }
                yVals1.add(new BarEntry(val, i));
            } else {
                // The 24:00 slot has no source value and always gets a zero bar.
                yVals1.add(new BarEntry(0f, i));
            }
        }
        // Outdoor series follows the same 24-plus-one rule and the same below-1 flooring as the
        // indoor one.
        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                float val = (float) out_time.optDouble(i);
                if (val > 0 && val < 1) {
                    val = 0;
                } else {
                    val = (float) out_time.optDouble(i);
                }
                yVals2.add(new BarEntry(val, i));
            } else {
                yVals2.add(new BarEntry(0f, i));
            }
        }


        BarData data;
        // A chart that already holds data keeps its two data sets; only their values and labels
        // are replaced, and both notify calls are needed so the library recomputes ranges before
        // invalidate redraws.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) barChart.getData().getDataSetByIndex(1);

            set1.setYVals(yVals1);
            set2.setYVals(yVals2);
            set1.setDrawValues(false);
            set2.setDrawValues(false);
            barChart.getData().setXVals(labels);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            // First build: data set 0 is indoor and 1 is outdoor; the reuse branch above depends
            // on this index order.
            BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.room_time));
            set1.setColor(getResources().getColor(R.color.blue_deep_bar_chart));
            BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.today_outdoor));
            set2.setColor(getResources().getColor(R.color.blue_bar_chart));

            set1.setDrawValues(false);
            set2.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);

            data = new BarData(labels, dataSets);
            // Wide group spacing keeps the 25 hour groups apart in the narrow chart.
            data.setGroupSpace(80f);
            data.setValueTypeface(tf);

            barChart.setData(data);
        }


        // Forces a redraw in both branches so new values appear at once.
        barChart.invalidate();

    }

    /**
     * Draws the health score history as a single line with a fixed 0 to 220 axis and one x
     * position per array element, labeled "0", "1" and so on. An empty array yields no entries and
     * no labels.
     */
    private void setLcHistoryHealth(LineChart lineChart, JSONArray jsonArray) {
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        NewReportNoTimeMarkView markView = new NewReportNoTimeMarkView(getActivity(), R.layout.markview_score);
        lineChart.setMarkerView(markView);
        lineChart.setDrawMarkerViews(true);


        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Fixed ceiling of 220 keeps score lines from different days on one scale.
        leftAxis.setAxisMaxValue(220f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);


        // Labels are just the element indexes, so three values give "0", "1" and "2".
        ArrayList<String> labels = new ArrayList<String>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            labels.add(i + "");
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) jsonArray.optDouble(i);
            yVals1.add(new Entry(val, i));
        }

        LineData data;
        // Later calls replace the values of data set 0 only; styling and the animation from the
        // first build are kept.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals1);
            lineChart.getData().setXVals(labels);
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals1, "");
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(R.color.blue_chart));
            set1.setCircleColor(getResources().getColor(R.color.blue_chart));
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            data = new LineData(labels, dataSets);
            // set data
            lineChart.setData(data);

            // The 2.5 second draw-in animation runs only when the data is first created, not on
            // each refresh.
            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        }

        lineChart.invalidate();
    }

    /**
     * Draws hourly light intake as a line over 25 slots. The y-axis ceiling is 10% above the
     * array's largest integer value, so it rescales with every day's data.
     */
    private void setLcLight(LineChart lineChart, JSONArray jsonArray) {
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        NewReportMarkView markView = new NewReportMarkView(getActivity(), R.layout.markview_score);
        lineChart.setMarkerView(markView);
        lineChart.setDrawMarkerViews(true);


        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // getMax uses optInt, so a peak of 500 gives a ceiling of 500 + 50 = 550.
        leftAxis.setAxisMaxValue((float) (getMax(jsonArray) + getMax(jsonArray) * 0.1));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);


        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                labels.add("0" + i + ":00");
            } else
                labels.add(i + ":00");
        }

        // BarEntry objects fill a list of Entry, which works because BarEntry is an Entry subtype;
        // slot 24 receives a fixed 0.1 point.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                float val = (float) jsonArray.optDouble(i);
                yVals1.add(new BarEntry(val, i));
            } else {
                yVals1.add(new BarEntry(0.1f, i));
            }
        }

        LineData data;
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals1);
            lineChart.getData().setXVals(labels);
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals1, "");
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(R.color.blue_chart));
            set1.setCircleColor(getResources().getColor(R.color.blue_chart));
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            data = new LineData(labels, dataSets);
            // set data
            lineChart.setData(data);

            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        }

        lineChart.invalidate();
    }

    /**
     * Draws hourly eye-use time as a line over the same 25 slots as the light chart, with a fixed
     * 0 to 60 axis and the same slot-24 value of 0.1.
     */
    private void setLcClose(LineChart lineChart, JSONArray jsonArray) {
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        NewReportMarkView markView = new NewReportMarkView(getActivity(), R.layout.markview_score);
        lineChart.setMarkerView(markView);
        lineChart.setDrawMarkerViews(true);


        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // Fixed 60 ceiling, the same scale the outdoor bar chart uses.
        leftAxis.setAxisMaxValue(60f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);


        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                labels.add("0" + i + ":00");
            } else
                labels.add(i + ":00");
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                float val = (float) jsonArray.optDouble(i);
                yVals1.add(new BarEntry(val, i));
            } else {
                yVals1.add(new BarEntry(0.1f, i));
            }
        }

        LineData data;
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals1);
            set1.setDrawValues(false);
            // setmDrawNullCircle(false) is applied in both branches so a reused data set keeps
            // that setting after its values are swapped.
            set1.setmDrawNullCircle(false);
            lineChart.getData().setXVals(labels);
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals1, "");
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(R.color.blue_chart));
            set1.setCircleColor(getResources().getColor(R.color.blue_chart));
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawValues(false);
            set1.setmDrawNullCircle(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            data = new LineData(labels, dataSets);
            // set data
            lineChart.setData(data);

            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        }

        lineChart.invalidate();
    }

    /**
     * Draws bad-posture amounts per hour as one bar series over 25 slots; the y-axis ceiling is
     * 10% above the largest bad_times value and axis labels are hidden.
     */
    private void setBcPosture(BarChart barChart, JSONArray bad_times, JSONArray good_times) {
        barChart.setOnChartValueSelectedListener(this);

        barChart.setDescription("");

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);
        // draw shadows for each bar that show the maximum value
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.setDrawValueAboveBar(false);

        NewReportMarkView markView = new NewReportMarkView(getActivity(), R.layout.markview_score);
        barChart.setMarkerView(markView);
        barChart.setDrawMarkerViews(true);

        Legend l = barChart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setTypeface(tf);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(30f);
        // Same 10% headroom rule as the light chart: a peak of 20 gives a ceiling of 22.
        leftAxis.setAxisMaxValue((float) (getMax(bad_times) + getMax(bad_times) * 0.1));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);


        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);


        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                labels.add("0" + i + ":00");
            } else
                labels.add(i + ":00");
        }


        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                float val = (float) bad_times.optDouble(i);

                // Same below-1 flooring as the outdoor chart, so 0.5 draws no bar.
                if (val > 0 && val < 1) {
                    val = 0;
                } else {
                    val = (float) bad_times.optDouble(i);
                }
                yVals1.add(new BarEntry(val, i));
            } else {
                // Slot 24 always gets a 0.1 bar here, not 0 as in the outdoor chart.
                yVals1.add(new BarEntry(0.1f, i));
            }
        }


        // Reuse path swaps only data set 0; the first build creates that single set.
        BarData data;
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);

            set1.setDrawValues(false);
            set1.setYVals(yVals1);

            barChart.getData().setXVals(labels);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "不良姿势");
            set1.setDrawValues(false);
            set1.setColor(getResources().getColor(R.color.blue_deep_bar_chart));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            data = new BarData(labels, dataSets);
            data.setGroupSpace(80f);

            data.setValueTypeface(tf);

            barChart.setData(data);
        }


        barChart.invalidate();
    }

    /**
     * Fills a line chart with 24 random points and adds upper and lower limit lines at 130 and
     * -30. Unlike the report charts it enables drag, scale and pinch zoom.
     */
    private void setLcDemo(LineChart lineChart) {
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        // no description text
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);

        LimitLine upper_limit = new LimitLine(130f, "Upper Limit");
        upper_limit.setLineWidth(4f);
        upper_limit.enableDashedLine(10f, 10f, 0f);
        upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upper_limit.setTextSize(10f);

        LimitLine lower_limit = new LimitLine(-30f, "Lower Limit");
        lower_limit.setLineWidth(4f);
        lower_limit.enableDashedLine(10f, 10f, 0f);
        lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lower_limit.setTextSize(10f);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.addLimitLine(upper_limit);
        leftAxis.addLimitLine(lower_limit);
        leftAxis.setAxisMaxValue(220f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);


        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            labels.add("" + i);
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < 24; i++) {
            // Math.random() * 101 + 3 keeps every point in [3, 104), inside the 0 to 220 axis.
            float val = (float) (Math.random() * 101) + 3;
            yVals1.add(new Entry(val, i));
        }

        LineData data;
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals1);
            lineChart.getData().setXVals(labels);
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");

            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(R.color.blue_chart));
            set1.setCircleColor(getResources().getColor(R.color.blue_chart));
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            data = new LineData(labels, dataSets);
            // set data
            lineChart.setData(data);

            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
        }
    }

    /**
     * Fills a bar chart with random grouped series over ten labels; on the first build two series
     * are placed in the data.
     */
    private void setBcDemo(BarChart barChart) {
        barChart.setOnChartValueSelectedListener(this);

        barChart.setDescription("");

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);

        Legend l = barChart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setTypeface(tf);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);


        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < 10; i++) {
            // Labels run from "1990" to "1999", one per group.
            labels.add(1990 + i + "");
        }


        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

        for (int i = 0; i < 10; i++) {

            // Each random value lies in [3, 10003), which LargeValueFormatter would shorten if
            // labels were drawn.
            float val = (float) (Math.random() * 10000) + 3;
            yVals1.add(new BarEntry(val, i));
            float val2 = (float) (Math.random() * 10000) + 3;
            yVals2.add(new BarEntry(val2, i));
            float val3 = (float) (Math.random() * 10000) + 3;
            yVals3.add(new BarEntry(val3, i));
        }

        BarData data;
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            BarDataSet set2 = (BarDataSet) barChart.getData().getDataSetByIndex(1);

            set1.setYVals(yVals1);
            set2.setYVals(yVals2);
            barChart.getData().setXVals(labels);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "Company A");
            set1.setColor(Color.rgb(104, 241, 175));
            BarDataSet set2 = new BarDataSet(yVals2, "Company B");
            set2.setColor(Color.rgb(164, 228, 251));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);
            data = new BarData(labels, dataSets);
            data.setGroupSpace(80f);
            data.setValueTypeface(tf);

            barChart.setData(data);
        }


        barChart.invalidate();

    }


    /**
     * Shows the loading dialog and requests the daily report for the given time. Callers in this
     * class pass currentTimeLong, which initView always makes nonzero, or a day picked in the
     * dialog. On success the reply replaces dailyReportData and setData redraws; on failure a
     * toast shows the server message and the spinner and dialog close.
     */
    private void setRefresh(long time) {
        // ModuleDialog is a shared instance; each path below ends by dismissing it.
        ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.get_health_daily_data));
        if (time != 0) {
            // The request date uses the slash pattern, while the screen uses the dash pattern.
            new GetDailyReport(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId(), secondDateFormat.format(time)) {
                // Both "code" and "status" must be 200; if either fails, the else branch handles
                // the reply.
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                        // The report sits two levels deep in data.daily_report. It is stored
                        // before the activity check, so it is kept even when nothing can be drawn.
                        dailyReportData = DailyReportData.fromObjectToDailyReportData(jsonObject.optJSONObject("data").optJSONObject("daily_report"));
                        // Without an attached activity there is no UI thread access and no context
                        // for getString, so drawing is skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                                swipeRefreshLayout.setRefreshing(false);
                                // The loading dialog stays visible for one more second after
                                // setData, then closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModuleDialog.getInstance().dismiss();
                                    }
                                }, 1000);
                            }
                        });

                    } else {
                        // The failure path closes the spinner and dialog at once, without the
                        // one-second delay.
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        ModuleDialog.getInstance().dismiss();
                    }
                    // Called in both branches; it re-runs onResume's body, so focus and back
                    // handling are re-applied, setData draws again and tv_date is reset from the
                    // stored per-child day.
                    onResume();
                }
            }.execute();
        } else {
            new GetDailyReport(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                // Branch for a zero time: the request carries no date, and the parse result here
                // is not assigned, so setData redraws the data already held.
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    DailyReportData.fromObjectToDailyReportData(jsonObject.optJSONObject("data"));
                    setData();
                    ModuleDialog.getInstance().dismiss();

                }
            }.execute();
        }
    }


    /**
     * Selection callbacks are empty; the charts register this fragment only to satisfy the
     * listener contract, while markers show the tapped values.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Dispatches every click by view id. Navigation cases replace the content of R.id.fl_main and
     * add the entry "healthNewReport" to the back stack so back returns here; date cases update
     * currentTimeLong, the text and the per-child preference.
     */
    @Override
    public void onClick(View v) {
        // The transaction is started for every click but committed only by the rank and
        // week-report cases.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            // The rank screen receives the visible date text, so it shows the same day as this
            // report.
            case R.id.ll_rank:
                RankFragment rankFragment = new RankFragment();
                rankFragment.setDate(tv_date.getText().toString());
                transaction.replace(R.id.fl_main, rankFragment, "rank");
                transaction.addToBackStack("healthNewReport");
                transaction.commit();
                break;
            // Both the week-report text and the date icon open the week report for the visible
            // date.
            case R.id.tv_week_report:
            case R.id.iv_date:
                WeekReportFragment weekReportFragment = new WeekReportFragment();
                weekReportFragment.setDateStr(tv_date.getText().toString());
                transaction.replace(R.id.fl_main, weekReportFragment, "weekReport");
                transaction.addToBackStack("healthNewReport");
                transaction.commit();
                break;

            // Each info icon opens a ReportDialog with the help text for its own section.
            case R.id.iv_info_outdoor:
                new ReportDialog(getActivity(), getString(R.string.iv_info_outdoor)).show();
                break;
            case R.id.iv_info_score:
                new ReportDialog(getActivity(), getString(R.string.iv_info_score)).show();
                break;
            case R.id.iv_info_sports:
                new ReportDialog(getActivity(), getString(R.string.iv_info_sports)).show();
                break;
            case R.id.iv_info_light_intake:
                new ReportDialog(getActivity(), getString(R.string.iv_info_light_intake)).show();
                break;
            case R.id.iv_info_close:
                new ReportDialog(getActivity(), getString(R.string.iv_info_close)).show();
                break;
            case R.id.iv_info_load:
                new ReportDialog(getActivity(), getString(R.string.iv_info_load)).show();
                break;
            case R.id.iv_info_posture:
                new ReportDialog(getActivity(), getString(R.string.iv_info_posture)).show();
                break;
            // Steps back one calendar day: 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an
            // int. The text is updated before the request and the new day is stored under the
            // child-id key so onResume and a later visit restore it.
            case R.id.iv_arrow_left:
                currentTimeLong = currentTimeLong - 24 * 60 * 60 * 1000;
                tv_date.setText(simpleDateFormat.format(currentTimeLong));
                setRefresh(currentTimeLong);
                ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), currentTimeLong).apply();
                break;
            case R.id.iv_arrow_right:
                // Within one day of now, the date snaps to the current time instead of stepping
                // forward a full day, so the shown day never passes today. Both branches request
                // a new report.
                if (Calendar.getInstance().getTimeInMillis() - currentTimeLong < 24 * 60 * 60 * 1000) {
                    currentTimeLong = Calendar.getInstance().getTimeInMillis();
                    tv_date.setText(simpleDateFormat.format(currentTimeLong));
                    setRefresh(currentTimeLong);
                } else {
                    currentTimeLong = currentTimeLong + 24 * 60 * 60 * 1000;
                    tv_date.setText(simpleDateFormat.format(currentTimeLong));
                    setRefresh(currentTimeLong);
                }

                // Stored after either branch, so the preference always holds the day that was just
                // requested.
                ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), currentTimeLong).apply();

                break;
            // Opens the month calendar at the visible month, attaches the three callbacks and
            // hands over cached year data when present.
            case R.id.tv_date:
                final WeekDateDialog weekDateDialog = new WeekDateDialog(getActivity());
                if (!tv_date.getText().toString().equals("")) {
                    // The text "yyyy-MM-dd" is split on "-": part 0 is the year and part 1 the
                    // month number from the text.
                    weekDateDialog.setYearAndMonth(Integer.valueOf(tv_date.getText().toString().split("-")[0]), Integer.valueOf(tv_date.getText().toString().split("-")[1]));
                } else {
                    weekDateDialog.setYearAndMonth(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH));
                }
                weekDateDialog.setWeekReportInterface(new WeekDateDialog.WeekReportInterface() {
                    // Choosing a week sets and stores the week's start time, then opens the week
                    // report for that date; it does not reload this screen.
                    @Override
                    public void WeekReportClickInfo(int week_start_year, int week_start_month, int week_start_day, Calendar week_calendar) {
                        tv_date.setText(simpleDateFormat.format(week_calendar.getTimeInMillis()));
                        currentTimeLong = week_calendar.getTimeInMillis();
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), week_calendar.getTimeInMillis()).apply();

                        FragmentTransaction dateTransaction = getFragmentManager().beginTransaction();
                        WeekReportFragment weekReportFragment = new WeekReportFragment();
                        weekReportFragment.setDateStr(tv_date.getText().toString());
                        dateTransaction.replace(R.id.fl_main, weekReportFragment, "weekReport");
                        dateTransaction.addToBackStack("healthNewReport");
                        dateTransaction.commit();
                    }

                    // Fetches year data for the first day of the month the dialog has moved to.
                    // month - 1 treats the incoming month as 1-based, as Calendar.set needs
                    // 0-based months. On status 200 the result is both cached in objDate and
                    // pushed into the dialog.
                    @Override
                    public void onGetNewDailyReportInfo(int year, int month) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month - 1, 1);
                        new GetYearReport(simpleDateFormat.format(calendar.getTimeInMillis())) {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                if (jsonObject.optInt("status") == 200) {
                                    objDate = jsonObject.optJSONObject("data");
                                    weekDateDialog.setYearDailyData(objDate);
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }

                    // Choosing a day updates the text, downloads that day and stores it as the
                    // child's current day, like the arrow handlers.
                    @Override
                    public void DayClickInfo(int year, int month, int day, int time, Calendar calendar) {
                        tv_date.setText(simpleDateFormat.format(calendar.getTimeInMillis()));
                        setRefresh(calendar.getTimeInMillis());
                        currentTimeLong = calendar.getTimeInMillis();
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), calendar.getTimeInMillis()).apply();
                    }

                });
                // objDate is null until the onCreate request succeeds; the dialog is then shown
                // without year data until onGetNewDailyReportInfo fills it.
                if (objDate != null) {
                    weekDateDialog.setYearDailyData(objDate);
                }
                weekDateDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Help dialogs for the summary rows; each row id maps to its own string, and the report
     * argument is not used here.
     */
    @Override
    public void click(View view, String report) {
        switch (view.getId()){
            case R.id.nrpb_outdoor:
                new ReportDialog(getActivity(), getString(R.string.outdoor_light_help_child)).show();
                break;
            case R.id.nrpb_protect_time:
                new ReportDialog(getActivity(), getString(R.string.nrpb_protect_time)).show();
                break;
            case R.id.nrpb_light_intake:
                new ReportDialog(getActivity(), getString(R.string.nrpb_light_intake)).show();
                break;
            case R.id.nrpb_steps:
                new ReportDialog(getActivity(), getString(R.string.nrpb_steps)).show();
                break;
            case R.id.nrpb_close:
                new ReportDialog(getActivity(), getString(R.string.nrpb_close)).show();
                break;
            case R.id.nrpb_eye_load:
                new ReportDialog(getActivity(), getString(R.string.nrpb_eye_load)).show();
                break;
            case R.id.nrpb_unhealthy_time:
                new ReportDialog(getActivity(), getString(R.string.nrpb_unhealthy_time)).show();

                break;
            case R.id.nrpb_wear_time:
                new ReportDialog(getActivity(), getString(R.string.nrpb_wear_time)).show();

            default:
                break;
        }
    }

    /**
     * Returns the largest integer value in the array, starting from 0. An empty array or
     * all-negative values give 0, and optInt turns missing or non-numeric elements into 0; [3, 7,
     * 5] gives 7.
     */
    public static final int getMax(JSONArray array) {
        int max = 0;
        for (int i = 0; i < array.length(); i++) {
            if (array.optInt(i) > max)
                max = array.optInt(i);
        }

        return max;
    }

    /**
     * Returning true consumes every touch that reaches the root view, so taps on empty space do
     * not pass through to views drawn beneath this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


}
