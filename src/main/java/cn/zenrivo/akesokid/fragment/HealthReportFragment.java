/*
 * Shows a child's daily health report for one chosen day. It requests the report from the server,
 * parses it into a DailyReportData, and draws it as line charts, bar charts, DecoView rings, text
 * figures and a seven-day streak row. initView binds every view and starts the first load for
 * today. Pull-to-refresh reloads the day held in currentTimeLong, and the date picker stores a new
 * day and reloads it. Each load goes through setRefresh, whose callback replaces dailyReportData
 * and then runs initData for the graphics and initText for the figures, so both read the same
 * freshly parsed object. Chart setters reuse an existing data set when the chart already has one,
 * so repeated loads update in place instead of stacking data.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.DailyReportData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.dialog.DateDialog;
import cn.zenrivo.akesokid.dialog.MainDialog;
import cn.zenrivo.akesokid.thread.GetDailyReport;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.HourValueFormatter;
import com.github.mikephil.charting.formatter.MyValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, date and report buttons, and as the touch listener of
 * its own root view so touches on the page are swallowed.
 */
public class HealthReportFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    View myView;
    LineChart lc_comprehensive_chart, lc_eye_chart, lc_light_chart;
    /**
     * Ring gauges filled by the set*UseData and setBadGesture*Data methods; each shows a value on
     * a 24-unit full circle.
     */
    DecoView dv_high_use, dv_long_use, dv_all_use, dv_bad_gesture_num, dv_bad_gesture_time;
    TextView tv_high_use, tv_long_use, tv_all_use, tv_bad_gesture_time, tv_bad_gesture_num, tv_nothing, tv_date;
    HorizontalBarChart hbc_gesture, hbc_eye;
    BarChart bc_sleep;
    TextView tv_health_index, tv_high_accommodation_time, tv_accommodation_avg, tv_fatigue_index, tv_steps, tv_calories, tv_mileage,
            tv_outdoor_time, tv_indoor_time, tv_low_lux_time, tv_avg_lux, tv_lux_sum;
    /**
     * One marker instance is shared by the gesture, sleep and line charts; it appears only on
     * charts whose touch handling is enabled.
     */
    MarkerView mv;
    ImageView iv_combined_one, iv_combined_two, iv_combined_three, iv_combined_four, iv_combined_five, iv_combined_six, iv_combined_seven;
    Button btn_check_report;

    ImageView iv_date;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Index of the coloured progress series returned by createTracks; it is overwritten for each
     * ring, so every ring setter must call createTracks before it adds its DecoEvent.
     */
    int mSeries1Index;
    ProgressBar pb_in_out;
    LinearLayout ll_have_data, ll_in_out;

    /**
     * Starts as an empty report so the streak button can read getContinuation before the first
     * load finishes; each successful load replaces the whole object.
     */
    DailyReportData dailyReportData = new DailyReportData();

    /**
     * Milliseconds of the day being shown; 0 means no day chosen yet. It is a fragment field
     * rather than view state, so a recreated view reloads the last picked day instead of today.
     */
    private long currentTimeLong = 0;

    /**
     * Pattern for the date label after a pick; the label set in initView uses df, which has the
     * same pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Slash-separated pattern used only to build the date argument of the report request.
     */
    private SimpleDateFormat secondDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    Typeface tf;
    /**
     * Layout background of tv_nothing, saved once so setCombined can put it back after a seven-day
     * streak swapped it.
     */
    Drawable nothingBackground;

    public HealthReportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied at this
        // point; the fragment manager attaches the returned view to the container.
        myView = inflater.inflate(R.layout.fragment_health_report, null);

        // The touch listener returns true, so touches that no child handles stop at this root and
        // do not reach views behind the fragment.
        myView.setOnTouchListener(this);
        initView();

        return myView;

    }

    private void initView() {
        // Created before the charts are configured because the chart setters attach this marker.
        mv = new MyMarkerView(getActivity(), R.layout.markview_tv);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        lc_comprehensive_chart = (LineChart) myView.findViewById(R.id.lc_comprehensive_chart);
        lc_eye_chart = (LineChart) myView.findViewById(R.id.lc_eye_chart);
        lc_light_chart = (LineChart) myView.findViewById(R.id.lc_light_chart);

        dv_high_use = (DecoView) myView.findViewById(R.id.dv_high_use);
        dv_long_use = (DecoView) myView.findViewById(R.id.dv_long_use);
        dv_all_use = (DecoView) myView.findViewById(R.id.dv_all_use);
        dv_bad_gesture_num = (DecoView) myView.findViewById(R.id.dv_bad_gesture_num);
        dv_bad_gesture_time = (DecoView) myView.findViewById(R.id.dv_bad_gesture_time);

        tv_high_use = (TextView) myView.findViewById(R.id.tv_high_use);
        tv_long_use = (TextView) myView.findViewById(R.id.tv_long_use);
        tv_all_use = (TextView) myView.findViewById(R.id.tv_all_use);
        tv_bad_gesture_time = (TextView) myView.findViewById(R.id.tv_bad_gesture_time);
        tv_bad_gesture_num = (TextView) myView.findViewById(R.id.tv_bad_gesture_num);
        tv_nothing = (TextView) myView.findViewById(R.id.tv_nothing);
        // Captured before any report is shown, so this is the background from the layout, not one
        // set by setCombined.
        nothingBackground = tv_nothing.getBackground();
        tv_date = (TextView) myView.findViewById(R.id.tv_date);

        hbc_gesture = (HorizontalBarChart) myView.findViewById(R.id.hbc_gesture);
        hbc_eye = (HorizontalBarChart) myView.findViewById(R.id.hbc_eye);
        bc_sleep = (BarChart) myView.findViewById(R.id.bc_sleep);

        tv_health_index = (TextView) myView.findViewById(R.id.tv_health_index);
        tv_high_accommodation_time = (TextView) myView.findViewById(R.id.tv_high_accommodation_time);
        tv_accommodation_avg = (TextView) myView.findViewById(R.id.tv_accommodation_avg);
        tv_fatigue_index = (TextView) myView.findViewById(R.id.tv_fatigue_index);
        tv_steps = (TextView) myView.findViewById(R.id.tv_steps);
        tv_calories = (TextView) myView.findViewById(R.id.tv_calories);
        tv_mileage = (TextView) myView.findViewById(R.id.tv_mileage);
        tv_outdoor_time = (TextView) myView.findViewById(R.id.tv_outdoor_time);
        tv_indoor_time = (TextView) myView.findViewById(R.id.tv_indoor_time);
        tv_low_lux_time = (TextView) myView.findViewById(R.id.tv_low_lux_time);
        tv_avg_lux = (TextView) myView.findViewById(R.id.tv_avg_lux);
        tv_lux_sum = (TextView) myView.findViewById(R.id.tv_lux_sum);

        pb_in_out = (ProgressBar) myView.findViewById(R.id.pb_in_out);

        ll_in_out = (LinearLayout) myView.findViewById(R.id.ll_in_out);
        ll_have_data = (LinearLayout) myView.findViewById(R.id.ll_have_data);

        iv_combined_one = (ImageView) myView.findViewById(R.id.iv_combined_one);
        iv_combined_two = (ImageView) myView.findViewById(R.id.iv_combined_two);
        iv_combined_three = (ImageView) myView.findViewById(R.id.iv_combined_three);
        iv_combined_four = (ImageView) myView.findViewById(R.id.iv_combined_four);
        iv_combined_five = (ImageView) myView.findViewById(R.id.iv_combined_five);
        iv_combined_six = (ImageView) myView.findViewById(R.id.iv_combined_six);
        iv_combined_seven = (ImageView) myView.findViewById(R.id.iv_combined_seven);

        iv_date = (ImageView) myView.findViewById(R.id.iv_date);
        iv_date.setOnClickListener(this);

        btn_check_report = (Button) myView.findViewById(R.id.btn_check_report);
        btn_check_report.setOnClickListener(this);

        // Defaults to now only on the first view; a day picked earlier survives view recreation
        // because this check skips it.
        if (currentTimeLong == 0) {
            currentTimeLong = Calendar.getInstance().getTimeInMillis();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) myView.findViewById(R.id.swipeRefreshLayout);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_bar_blue));
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the same stored day; it never moves to today.
                setRefresh(currentTimeLong);

            }

        });

        // setRefresh only starts the request, and the label below is set straight away; the charts
        // fill in later from the request callback.
        setRefresh(currentTimeLong);
        // The label shows the requested day.
        tv_date.setText(df.format(currentTimeLong));
    }

    private void setRefresh(long time) {
        // The progress dialog is shown for both branches and is dismissed from the callback,
        // either after a delay on success or at once on failure.
        ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.get_health_daily_data));
        // Callers in this class pass either currentTimeLong, which initView has already set, or a
        // picked date. The dateless request below is used only for a time of 0.
        if (time != 0) {
            // The day is sent formatted with secondDateFormat, e.g. a time in the middle of the
            // third of March becomes a year/03/03 string with slashes.
            new GetDailyReport(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId(), secondDateFormat.format(time)) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    // Both the code and the status fields must be 200. optInt yields 0 for a
                    // missing key, so a reply lacking either one goes to the failure branch.
                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                        ll_have_data.setVisibility(View.VISIBLE);
                        // The report is read from data.daily_report and replaces the previous
                        // report wholesale, so any figure the server omits takes whatever default
                        // the parser gives it.
                        dailyReportData = DailyReportData.fromObjectToDailyReportData(jsonObject.optJSONObject("data").optJSONObject("daily_report"));
                        // chart涉及UI变动需要放到UI线程里执行；
                        if (getActivity() == null) {
                            // A callback arriving after the fragment left its activity stops here,
                            // before any view is touched.
                            return;
                        }
                        // initData must run before initText only in that both read
                        // dailyReportData; the charts are drawn first, then the figures, then the
                        // spinner is stopped.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                                initText();
                                swipeRefreshLayout.setRefreshing(false);
                                // The dialog stays up one extra second after drawing starts, while
                                // the chart animations begin.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModuleDialog.getInstance().dismiss();
                                    }
                                }, 1000L);
                            }
                        });
                    } else {
                        // On failure the previous report stays on screen; only the server's msg
                        // text is shown.
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        ModuleDialog.getInstance().dismiss();
                    }
                }
            }.execute();
        } else {
            // Same handling as the dated request, but no day is passed, so the server decides
            // which day's report to return.
            new GetDailyReport(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                        ll_have_data.setVisibility(View.VISIBLE);
                        dailyReportData = DailyReportData.fromObjectToDailyReportData(jsonObject.optJSONObject("data").optJSONObject("daily_report"));
                        // chart涉及UI变动需要放到UI线程里执行；
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                                initText();
                                swipeRefreshLayout.setRefreshing(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModuleDialog.getInstance().dismiss();
                                    }
                                }, 1000L);
                            }
                        });
                    } else {
                        // Unlike the dated branch, this failure path stops the refresh spinner but
                        // leaves the dialog from setRefresh open.
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }.execute();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus, including in touch mode, to receive key events for
        // backlistener.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backlistener);
        // Page timing starts here and is ended in onPause with the same page name, so the two
        // calls must stay paired.
        TCAgent.onPageStart(getActivity(), "健康报告");
    }

    /**
     * Pops this fragment on back key down. Back key events are consumed here; other keys still
     * reach other handlers.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) { // 响应某个按键事件
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 响应返回键
                    getFragmentManager().popBackStack();
                }
            }
            return keyCode == KeyEvent.KEYCODE_BACK; // back key events are consumed
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focusability here stops the key listener from catching back presses while the
        // fragment is paused.
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), "健康报告");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            // The dialog opens on the stored day, defaulting to today if none has been set yet.
            case R.id.iv_date:
                if (currentTimeLong == 0) {
                    currentTimeLong = Calendar.getInstance().getTimeInMillis();
                }
                final DateDialog dateDialog = new DateDialog(getActivity()).setDate(currentTimeLong);
                dateDialog.show();
                // The listener is set after show, on the dialog's calendar view, so picking any
                // date immediately closes the dialog and reloads.
                dateDialog.getCalendarView().setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
                        tv_date.setText(simpleDateFormat.format(calendarDay.getDate().getTime()));
                        dateDialog.dismiss();
                        // The picked time is passed directly, so updating currentTimeLong
                        // afterwards does not affect this request; later pull-to-refresh uses the
                        // new day.
                        setRefresh(calendarDay.getDate().getTime());
                        currentTimeLong = calendarDay.getDate().getTime();
                    }
                });
                break;
            case R.id.btn_check_report:
                // At a full streak of 7 the button does nothing. Any other count, including 0
                // before the first load, opens a dialog showing that count with the
                // week_continue_report text.
                if (dailyReportData.getContinuation() != 7) {
                    new MainDialog(getActivity()).setCenterText(dailyReportData.getContinuation() + "")
                            .setContentText(getString(R.string.week_continue_report)).show();
                }
                break;
            default:
                break;
        }
    }

    private void initText() {
        tv_health_index.setText(dailyReportData.getCurrent_health_index() + "");
        // Integer division by 60 truncates, e.g. 150 becomes 2; setEyeBarChartData uses the same
        // quotient for its Serious bar.
        tv_high_accommodation_time.setText(dailyReportData.getHigh_accommodation_time() / 60 + "");
        tv_accommodation_avg.setText(dailyReportData.getAccommodation_avg() + "D");
        tv_fatigue_index.setText(dailyReportData.getFatigue_index() + "D");
        tv_steps.setText(dailyReportData.getStep_count() + "");
        tv_calories.setText(dailyReportData.getCalorie() + "");
        // The cast applies to the quotient, not the operands; if the getter returns an integer,
        // 2500 becomes 2 and is shown as 2.0.
        tv_mileage.setText((float) (dailyReportData.getMileage() / 1000) + "");
        tv_outdoor_time.setText(dailyReportData.getOutdoor_time() / 60 + getString(R.string.hour));
        tv_indoor_time.setText(dailyReportData.getIndoor_time() / 60 + getString(R.string.hour));
        pb_in_out.setMax(100);
        // If either time is 0, the bar is drawn at an even 50 rather than 0 or 100, which also
        // avoids dividing by a zero total.
        if (dailyReportData.getOutdoor_time() == 0 || dailyReportData.getIndoor_time() == 0) {
            pb_in_out.setProgress(50);
        } else {
            // The result is the outdoor share in whole percent, e.g. outdoor 90 and indoor 270
            // give 9000 / 360 = 25.
            pb_in_out.setProgress(dailyReportData.getOutdoor_time() * 100 / (dailyReportData.getOutdoor_time() + dailyReportData.getIndoor_time()));
        }
        // With the secondary progress always full, the part after the primary progress shows the
        // indoor share.
        pb_in_out.setSecondaryProgress(100);
        int w_ll = ll_in_out.getWidth();
        int y_ll = ll_in_out.getHeight();
        if (dailyReportData.getOutdoor_time() + dailyReportData.getIndoor_time() != 0) {
            int per = (dailyReportData.getOutdoor_time()) / (dailyReportData.getOutdoor_time() + dailyReportData.getIndoor_time());
        }
        // Integer division by 60 as above; the lux average and total below are shown unscaled.
        tv_low_lux_time.setText(dailyReportData.getLow_lux_time() / 60 + "");
        tv_avg_lux.setText(dailyReportData.getAvg_lux() + "");
        tv_lux_sum.setText(dailyReportData.getLux_sum() + "");
    }

    private void initData() {
        // Each setter redraws one chart or ring from the current report; the rings share
        // mSeries1Index, so their calls stay one after another.
        setComprehensiveChartData(dailyReportData.getPast_7_days_health_indexes());
        setHighUseData(dailyReportData.getHigh_strength_eye_time() / 60);
        setLongUseData(dailyReportData.getMax_eye_continuation_time() / 60);
        setAllUseData(dailyReportData.getEye_continuation_time() / 60);
        // Both bad-posture rings come from the same field, scaled differently: e.g. 120 gives a
        // count of 6 here and a time of 2 on the next line.
        setBadGestureNumData(dailyReportData.getBad_eye_posture_time() / 20);
        setBadGestureTimeData(dailyReportData.getBad_eye_posture_time() / 60);
        setGestureBarChartData(dailyReportData.getBad_eye_posture_percent(), dailyReportData.getBad_eye_posture_time());
        setEyeChartData(dailyReportData.getAccommodation_today());
        // The three accommodation levels are divided by 60 before plotting, matching the 0 to 24
        // axis of that chart.
        setEyeBarChartData(dailyReportData.getHigh_accommodation_time() / 60, dailyReportData.getMedium_accommodation_time() / 60, dailyReportData.getLow_accommodation_time() / 60);
        setLightChartData(dailyReportData.getLux_today());
        setSleepBarChartData(dailyReportData.getUsing_glass_time());
        setCombined(dailyReportData.getContinuation());
    }

    /**
     * Draws one horizontal bar whose length is p on a fixed 0 to 100 scale; time is accepted but
     * not read here.
     */
    public void setGestureBarChartData(int p, int time) {
        hbc_gesture.setDrawGridBackground(false);
        hbc_gesture.setDescription("");
        hbc_gesture.setNoDataTextDescription("You need to provide data for the chart.");

        hbc_gesture.setDoubleTapToZoomEnabled(false);
        // With touch disabled, the drag, scale and pinch settings below have no effect and the
        // marker is never shown on this chart.
        hbc_gesture.setTouchEnabled(false);
        hbc_gesture.setDragEnabled(true);
        hbc_gesture.setScaleEnabled(true);
        hbc_gesture.setPinchZoom(true);
        hbc_gesture.setMarkerView(mv);

        XAxis xAxis = hbc_gesture.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(10f);
        xAxis.setGridLineWidth(0.3f);
        xAxis.setSpaceBetweenLabels(0);

        YAxis leftAxis = hbc_gesture.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridLineWidth(0.3f);
        // Both axes are pinned to 0 to 100, so p = 40 fills 40 percent of the width whatever other
        // data exists.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = hbc_gesture.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setDrawLabels(false);

        hbc_gesture.getLegend().setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(getString(R.string.bad_eye_using_time));

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // In this chart API the first BarEntry argument is the value and the second is the index
        // of its label in xVals.
        yVals.add(new BarEntry(p, 0));

        // On later loads the existing data set gets the new entries and labels, keeping its
        // styling; only the first call builds the data set.
        if (hbc_gesture.getData() != null &&
                hbc_gesture.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) hbc_gesture.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            hbc_gesture.getData().setXVals(xVals);
            hbc_gesture.getData().notifyDataChanged();
            hbc_gesture.notifyDataSetChanged();
        } else {
            // First-time setup: half of each slot is left as gap, and the shadow and border are
            // hidden so only the bar is drawn.
            BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            set1.setBarSpacePercent(50f);
            set1.setBarShadowColor(Color.TRANSPARENT);
            set1.setBarBorderWidth(0);
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);
            data.setValueTextColor(getResources().getColor(R.color.main_bar_blue));
            data.setValueTextSize(10f);
            data.setValueTypeface(tf);
            // Value labels on the bar are formatted by MyValueFormatter.
            data.setValueFormatter(new MyValueFormatter());
            hbc_gesture.setData(data);
        }

        // The bar grows from zero over 2.5 seconds on every load, including in-place updates.
        hbc_gesture.animateY(2500);
    }

    /**
     * Draws seven daily bars from the array on a fixed 0 to 10 scale, labelled by weekday.
     */
    public void setSleepBarChartData(JSONArray jsonArray) {
        bc_sleep.setDrawGridBackground(false);
        bc_sleep.setDescription("");
        bc_sleep.setNoDataTextDescription("You need to provide data for the chart.");

        bc_sleep.setDoubleTapToZoomEnabled(false);
        bc_sleep.setTouchEnabled(false);
        bc_sleep.setDragEnabled(true);
        bc_sleep.setScaleEnabled(true);
        bc_sleep.setPinchZoom(true);
        bc_sleep.setMarkerView(mv);

        XAxis xAxis = bc_sleep.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(10f);
        xAxis.setGridLineWidth(0.3f);
        xAxis.setSpaceBetweenLabels(0);

        YAxis leftAxis = bc_sleep.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1.0f);
        leftAxis.setGridColor(getResources().getColor(R.color.line_gray));
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(getResources().getColor(R.color.line_gray));
        leftAxis.setZeroLineWidth(1.0f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(10f);
        // Forcing three labels across 0 to 10 places them at 0, 5 and 10.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawLabels(true);

        YAxis rightAxis = bc_sleep.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setAxisMaxValue(10f);
        rightAxis.setDrawLabels(false);

        bc_sleep.getLegend().setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();
        // English weekday names are used only when checkLanguage reports English; all other
        // locales get Chinese labels.
        if (checkLanguage()) {
            xVals.add("Mon");
            xVals.add("Tue");
            xVals.add("Wed");
            xVals.add("Thu");
            xVals.add("Fri");
            xVals.add("Sat");
            xVals.add("Sun");
        } else {
            xVals.add("一");
            xVals.add("二");
            xVals.add("三");
            xVals.add("四");
            xVals.add("五");
            xVals.add("六");
            xVals.add("日");
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // An array shorter than seven, or null, plots no bars; only the first seven values are
        // read from a longer one.
        if (jsonArray != null && jsonArray.length() >= 7) {
            for (int i = 0; i < 7; i++) {
                int absValue = jsonArray.optInt(i);

                yVals.add(new BarEntry(absValue, i));
            }
        }

        // As in the gesture chart, later loads swap entries into the existing data set, so the
        // HourValueFormatter stays in place.
        if (bc_sleep.getData() != null &&
                bc_sleep.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) bc_sleep.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            bc_sleep.getData().setXVals(xVals);
            bc_sleep.getData().notifyDataChanged();
            bc_sleep.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            set1.setBarSpacePercent(50f);
            set1.setBarShadowColor(Color.TRANSPARENT);
            set1.setBarBorderWidth(0);
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);
            data.setValueTextColor(getResources().getColor(R.color.main_bar_blue));
            data.setValueTextSize(10f);
            data.setValueTypeface(tf);
            data.setValueFormatter(new HourValueFormatter());
            bc_sleep.setData(data);
        }

        bc_sleep.animateY(2500);
    }

    /**
     * Draws three horizontal bars for the high, medium and low accommodation levels on a fixed 0
     * to 24 scale.
     */
    public void setEyeBarChartData(int a, int b, int c) {
        hbc_eye.setDrawGridBackground(false);
        hbc_eye.setDescription("");
        hbc_eye.setNoDataTextDescription("You need to provide data for the chart.");

        hbc_eye.setDoubleTapToZoomEnabled(false);
        hbc_eye.setTouchEnabled(false);
        hbc_eye.setDragEnabled(true);
        hbc_eye.setScaleEnabled(true);
        hbc_eye.setPinchZoom(true);

        XAxis xAxis = hbc_eye.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(10f);
        xAxis.setGridLineWidth(0.3f);
        xAxis.setSpaceBetweenLabels(0);
        // The label colours come from the same palette as the bars, so each label matches the
        // colour of its bar.
        xAxis.setTextColors(ColorTemplate.MATERIAL_COLORS, true);

        YAxis leftAxis = hbc_eye.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridLineWidth(0.3f);
        leftAxis.setAxisMinValue(0f);
        // Both axes are pinned to 0 to 24, so a value of 6 fills a quarter of the width.
        leftAxis.setAxisMaxValue(24f);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = hbc_eye.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setAxisMaxValue(24f);
        rightAxis.setDrawLabels(false);

        hbc_eye.getLegend().setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();
        if (LanguageUtil.checkLanguage()) {
            xVals.add("Serious");
            xVals.add("Moderate");
            xVals.add("Mild");
        } else {
            xVals.add("重");
            xVals.add("中");
            xVals.add("轻");
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // The order a, b, c matches the Serious, Moderate, Mild labels at indices 0, 1 and 2.
        yVals.add(new BarEntry(a, 0));
        yVals.add(new BarEntry(b, 1));
        yVals.add(new BarEntry(c, 2));
        if (hbc_eye.getData() != null &&
                hbc_eye.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) hbc_eye.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            hbc_eye.getData().setXVals(xVals);
            hbc_eye.getData().notifyDataChanged();
            hbc_eye.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals, "DataSet 1");
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            set1.setBarSpacePercent(50f);
            set1.setBarShadowColor(Color.TRANSPARENT);
            // Each bar takes the next colour from the palette in order, so the three bars get the
            // first three entries.
            set1.setColors(ColorTemplate.MATERIAL_COLORS);
            set1.setBarBorderWidth(0);
            dataSets.add(set1);

            // The first three palette colours again, this time for the value text, so each number
            // is drawn in its bar's colour.
            List<Integer> colors = new LinkedList<Integer>();
            colors.add(ColorTemplate.MATERIAL_COLORS[0]);
            colors.add(ColorTemplate.MATERIAL_COLORS[1]);
            colors.add(ColorTemplate.MATERIAL_COLORS[2]);

            BarData data = new BarData(xVals, dataSets);
            data.setValueTextColor(getResources().getColor(R.color.main_bar_blue));
            data.setValueTextSize(10f);
            data.setValueTypeface(tf);
            data.setValueTextColors(colors);
            data.setValueFormatter(new HourValueFormatter());
            hbc_eye.setData(data);
        }

        hbc_eye.animateY(2500);
    }

    /**
     * Plots seven daily values as a smoothed, filled line on a fixed -20 to 120 scale with weekday
     * labels.
     */
    public void setComprehensiveChartData(JSONArray jsonArray) {
        lc_comprehensive_chart.setDrawGridBackground(false);
        lc_comprehensive_chart.setDescription("");
        lc_comprehensive_chart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        lc_comprehensive_chart.setDoubleTapToZoomEnabled(false);
        lc_comprehensive_chart.setTouchEnabled(true);
        lc_comprehensive_chart.setDragEnabled(true);
        lc_comprehensive_chart.setScaleEnabled(true);
        lc_comprehensive_chart.setPinchZoom(true);
        lc_comprehensive_chart.setMarkerView(mv);

        LimitLine limitLine = new LimitLine(99f, getString(R.string.excellent));
        limitLine.setLineWidth(1f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.setTextSize(10f);
        limitLine.setTypeface(tf);
        limitLine.setLineColor(getResources().getColor(R.color.line_gray));

        XAxis xl = lc_comprehensive_chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.enableGridDashedLine(10f, 10f, 0f);
        xl.setAxisLineColor(getResources().getColor(R.color.line_gray));

        YAxis leftAxis = lc_comprehensive_chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The range extends past both ends, so the smoothed curve and its fill have room above and
        // below the plotted values.
        leftAxis.setAxisMaxValue(120f);
        leftAxis.setAxisMinValue(-20f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        YAxis rightAxis = lc_comprehensive_chart.getAxisRight();
        rightAxis.setShowOnlyThree(true);
        rightAxis.setAxisMaxValue(120f);
        rightAxis.setAxisMinValue(-20f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisLineWidth(2f);
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_gray));
        // Forcing three labels across -20 to 120 places them at -20, 50 and 120.
        rightAxis.setLabelCount(3, true);
        rightAxis.setDrawLabels(true);

        lc_comprehensive_chart.getLegend().setEnabled(false);

        // add x-axis and value data

        ArrayList<String> xVals = new ArrayList<String>();
        if (checkLanguage()) {
            xVals.add("Mon");
            xVals.add("Tue");
            xVals.add("Wed");
            xVals.add("Thu");
            xVals.add("Fri");
            xVals.add("Sat");
            xVals.add("Sun");
        } else {
            xVals.add("一");
            xVals.add("二");
            xVals.add("三");
            xVals.add("四");
            xVals.add("五");
            xVals.add("六");
            xVals.add("日");
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Always seven points; optInt gives 0 for any index past the end of a shorter array, so
        // missing days plot at 0.
        for (int i = 0; i < 7; i++) {
            float a = jsonArray.optInt(i);
            yVals.add(new BarEntry(a, i));
        }

        // create a dataset and give it a type
        if (lc_comprehensive_chart.getData() != null &&
                lc_comprehensive_chart.getData().getDataSetCount() > 0) {
            // Only the values and labels are replaced on later loads; the line styling from the
            // first build stays.
            LineDataSet set1 = (LineDataSet) lc_comprehensive_chart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            lc_comprehensive_chart.getData().setXVals(xVals);
            // The update path does not animate; only the first build below runs the half-second
            // animation.
            lc_comprehensive_chart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(yVals, "UV data");

            set1.setColor(getResources().getColor(R.color.green_blue));
            set1.setCircleColor(getResources().getColor(R.color.green_blue));
            set1.setLineWidth(1f);
            set1.setCircleRadius(1.5f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setDrawCubic(true);
            set1.setDrawValues(false);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_blue_green);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.RED);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            lc_comprehensive_chart.setData(data);
            // The line draws from left to right over 500 ms when the chart is first filled.
            lc_comprehensive_chart.animateX(500);
        }
    }

    /**
     * Plots an hourly curve for the day as a smoothed filled line on a fixed 0 to 3 scale, with 25
     * points from midnight to midnight.
     */
    public void setEyeChartData(JSONArray jsonArray) {
        lc_eye_chart.setDrawGridBackground(false);
        lc_eye_chart.setDescription("");
        lc_eye_chart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        lc_eye_chart.setDoubleTapToZoomEnabled(false);
        lc_eye_chart.setTouchEnabled(true);
        lc_eye_chart.setDragEnabled(true);
        lc_eye_chart.setScaleEnabled(true);
        lc_eye_chart.setPinchZoom(true);
        lc_eye_chart.setMarkerView(mv);

        LimitLine limitLine = new LimitLine(99f, getString(R.string.excellent));
        limitLine.setLineWidth(1f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.setTextSize(10f);
        limitLine.setTypeface(tf);
        limitLine.setLineColor(getResources().getColor(R.color.line_gray));

        XAxis xl = lc_eye_chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.enableGridDashedLine(10f, 10f, 0f);
        xl.setAxisLineColor(getResources().getColor(R.color.line_gray));
        xl.setAxisLineWidth(1f);
        xl.setDrawLabels(true);
        xl.setLabelsToSkip(0);

        YAxis leftAxis = lc_eye_chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setAxisMaxValue(3f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        // Forcing seven labels across 0 to 3 spaces them 0.5 apart: 0, 0.5, 1 and so on up to 3.
        leftAxis.setLabelCount(7, true);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_gray));
        leftAxis.setDrawZeroLine(true);

        YAxis rightAxis = lc_eye_chart.getAxisRight();
        rightAxis.setAxisMaxValue(3f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineWidth(2f);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_gray));
        rightAxis.setLabelCount(7, true);
        rightAxis.setDrawLabels(false);

        lc_eye_chart.getLegend().setEnabled(false);

        // add x-axis and value data

        ArrayList<String> xVals = new ArrayList<String>();

        // Every slot gets a label string, but only 0, 12 and 24 are non-empty, so with no labels
        // skipped only those three hours show text.
        for (int i = 0;i < 25 ;i++) {
            if (i == 0) {
                xVals.add("00:00");
            } else if (i == 12) {
                xVals.add("12:00");
            } else if (i == 24) {
                xVals.add("24:00");
            } else {
                xVals.add("");
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Point 0 is fixed at 0 so the curve starts from the baseline; points 1 to 24 read array
        // indices 1 to 24, so index 0 of the array is not plotted and missing indices give 0.
        for (int i = 0; i < 25; i++) {
            if (i == 0) {
                yVals.add(new BarEntry(0, i));
            } else {
                int absValue = jsonArray.optInt(i);
                yVals.add(new BarEntry(absValue, i));
            }
        }

        // create a dataset and give it a type
        if (lc_eye_chart.getData() != null &&
                lc_eye_chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lc_eye_chart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            lc_eye_chart.getData().setXVals(xVals);
            lc_eye_chart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(yVals, "UV data");

            set1.setColor(getResources().getColor(R.color.main_bar_blue));
            set1.setCircleColor(getResources().getColor(R.color.main_bar_blue));
            set1.setLineWidth(1f);
            set1.setCircleRadius(1.5f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setDrawCubic(true);
            set1.setDrawValues(false);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_blue_bar);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.RED);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            lc_eye_chart.setData(data);
            lc_eye_chart.animateX(1000);
        }
    }

    /**
     * Plots an hourly light curve like the eye chart, but on a scale that follows the day's
     * brightest value.
     */
    public void setLightChartData(JSONArray jsonArray) {
        lc_light_chart.setDrawGridBackground(false);
        lc_light_chart.setDescription("");
        lc_light_chart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        lc_light_chart.setDoubleTapToZoomEnabled(false);
        lc_light_chart.setTouchEnabled(true);
        lc_light_chart.setDragEnabled(true);
        lc_light_chart.setScaleEnabled(true);
        lc_light_chart.setPinchZoom(true);
        lc_light_chart.setMarkerView(mv);

        XAxis xl = lc_light_chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.enableGridDashedLine(10f, 10f, 0f);
        xl.setAxisLineColor(getResources().getColor(R.color.line_gray));
        xl.setAxisLineWidth(1f);
        xl.setDrawLabels(true);
        xl.setLabelsToSkip(0);

        // the axis is at least 500 high and grows with the brightest value
        float maxLux = 500f;
        // This scan covers every index, including index 0, which the plot itself does not show.
        for (int index = 0;index < jsonArray.length() ;index++) {
            if (jsonArray.optInt(index) > maxLux) {
                maxLux = jsonArray.optInt(index);
            }
        }

        YAxis leftAxis = lc_light_chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The top of the axis is 30 percent above the larger of 500 and the highest value: a peak
        // of 800 gives 1040, and a day that stays below 500 gives 650.
        leftAxis.setAxisMaxValue(maxLux * 1.3f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setLabelCount(7, true);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_gray));
        leftAxis.setDrawZeroLine(true);

        YAxis rightAxis = lc_light_chart.getAxisRight();
        // The hidden right axis stays at 0 to 1000 whatever the data, while the left axis is the
        // one that scales.
        rightAxis.setAxisMaxValue(1000f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineWidth(2f);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_gray));
        rightAxis.setLabelCount(7, true);
        rightAxis.setDrawLabels(false);

        lc_light_chart.getLegend().setEnabled(false);

        // add x-axis and value data

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0;i < 25 ;i++) {
            if (i == 0) {
                xVals.add("00:00");
            } else if (i == 12) {
                xVals.add("12:00");
            } else if (i == 24) {
                xVals.add("24:00");
            } else {
                xVals.add("");
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Same point layout as the eye chart: point 0 is fixed at 0 and array indices 1 to 24 fill
        // the remaining hours.
        for (int i = 0; i < 25; i++) {
            if (i == 0) {
                yVals.add(new BarEntry(0, i));
            } else {
                int absValue = jsonArray.optInt(i);
                yVals.add(new BarEntry(absValue, i));
            }
        }

        // create a dataset and give it a type
        if (lc_light_chart.getData() != null &&
                lc_light_chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lc_light_chart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            lc_light_chart.getData().setXVals(xVals);
            lc_light_chart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(yVals, "UV data");

            set1.setColor(getResources().getColor(R.color.main_bar_blue));
            set1.setCircleColor(getResources().getColor(R.color.main_bar_blue));
            set1.setLineWidth(1f);
            set1.setCircleRadius(1.5f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setDrawCubic(true);
            set1.setDrawValues(false);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_blue_bar);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.RED);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            lc_light_chart.setData(data);
            lc_light_chart.animateX(1000);

        }
    }

    /**
     * Fills the orange ring to use out of 24 and shows the number beside it.
     */
    private void setHighUseData(int use) {

        createTracks(new OvershootInterpolator(), getActivity().getResources().getColor(R.color.orange_chart), dv_high_use);

        // The reset clears the ring's previous progress before the new fill event is queued.
        dv_high_use.executeReset();

        // The target is use out of 24 on a 360-unit ring with integer division: 6 gives 90, a
        // quarter, and 5 gives 1800 / 24 = 75.
        dv_high_use.addEvent(new DecoEvent.Builder(use * 360 / 24)
                .setIndex(mSeries1Index)
                .setDelay(300)
                .build());

        tv_high_use.setText(use + "");
    }

    /**
     * Same ring fill as setHighUseData, in the green report colour for the longest continuous use.
     */
    private void setLongUseData(int use) {

        createTracks(new OvershootInterpolator(), getActivity().getResources().getColor(R.color.green_report), dv_long_use);

        dv_long_use.executeReset();

        dv_long_use.addEvent(new DecoEvent.Builder(use * 360 / 24)
                .setIndex(mSeries1Index)
                .setDelay(300)
                .build());

        tv_long_use.setText(use + "");
    }

    /**
     * Same ring fill as setHighUseData, in the red report colour for total use.
     */
    private void setAllUseData(int use) {

        createTracks(new OvershootInterpolator(), getActivity().getResources().getColor(R.color.red_report), dv_all_use);

        dv_all_use.executeReset();

        dv_all_use.addEvent(new DecoEvent.Builder(use * 360 / 24)
                .setIndex(mSeries1Index)
                .setDelay(300)
                .build());

        tv_all_use.setText(use + "");
    }

    /**
     * Same ring fill in the main blue, for the posture count that initData derives by dividing by
     * 20.
     */
    private void setBadGestureNumData(int use) {

        createTracks(new OvershootInterpolator(), getActivity().getResources().getColor(R.color.main_bar_blue), dv_bad_gesture_num);

        dv_bad_gesture_num.executeReset();

        dv_bad_gesture_num.addEvent(new DecoEvent.Builder(use * 360 / 24)
                .setIndex(mSeries1Index)
                .setDelay(300)
                .build());

        tv_bad_gesture_num.setText(use + "");
    }

    /**
     * Same ring fill in the main blue, for the posture time that initData derives by dividing by
     * 60.
     */
    private void setBadGestureTimeData(int use) {

        createTracks(new OvershootInterpolator(), getActivity().getResources().getColor(R.color.main_bar_blue), dv_bad_gesture_time);

        dv_bad_gesture_time.executeReset();

        dv_bad_gesture_time.addEvent(new DecoEvent.Builder(use * 360 / 24)
                .setIndex(mSeries1Index)
                .setDelay(300)
                .build());

        tv_bad_gesture_time.setText(use + "");
    }

    /**
     * Marks the first con of seven streak icons. Every icon and the tv_nothing background are
     * reset first, so a shorter streak after a longer one leaves no stale marks.
     */
    private void setCombined(int con) {

        iv_combined_one.setImageResource(R.drawable.ic_combined_no);
        iv_combined_two.setImageResource(R.drawable.ic_combined_no);
        iv_combined_three.setImageResource(R.drawable.ic_combined_no);
        iv_combined_four.setImageResource(R.drawable.ic_combined_no);
        iv_combined_five.setImageResource(R.drawable.ic_combined_no);
        iv_combined_six.setImageResource(R.drawable.ic_combined_no);
        iv_combined_seven.setImageResource(R.drawable.ic_combined_no);
        // The background saved in initView is restored on every call; only the case for 7 changes
        // it again.
        tv_nothing.setBackgroundDrawable(nothingBackground);

        // Values outside 1 to 7, such as 0 or a negative count, fall to default and leave all
        // seven icons unmarked.
        switch (con) {
            case 1:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                break;
            case 2:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                iv_combined_two.setImageResource(R.drawable.ic_combined);
                break;
            case 3:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                iv_combined_two.setImageResource(R.drawable.ic_combined);
                iv_combined_three.setImageResource(R.drawable.ic_combined);
                break;
            case 4:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                iv_combined_two.setImageResource(R.drawable.ic_combined);
                iv_combined_three.setImageResource(R.drawable.ic_combined);
                iv_combined_four.setImageResource(R.drawable.ic_combined);
                break;
            case 5:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                iv_combined_two.setImageResource(R.drawable.ic_combined);
                iv_combined_three.setImageResource(R.drawable.ic_combined);
                iv_combined_four.setImageResource(R.drawable.ic_combined);
                iv_combined_five.setImageResource(R.drawable.ic_combined);
                break;
            case 6:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                iv_combined_two.setImageResource(R.drawable.ic_combined);
                iv_combined_three.setImageResource(R.drawable.ic_combined);
                iv_combined_four.setImageResource(R.drawable.ic_combined);
                iv_combined_five.setImageResource(R.drawable.ic_combined);
                iv_combined_six.setImageResource(R.drawable.ic_combined);
                break;
            case 7:
                iv_combined_one.setImageResource(R.drawable.ic_combined);
                iv_combined_two.setImageResource(R.drawable.ic_combined);
                iv_combined_three.setImageResource(R.drawable.ic_combined);
                iv_combined_four.setImageResource(R.drawable.ic_combined);
                iv_combined_five.setImageResource(R.drawable.ic_combined);
                iv_combined_six.setImageResource(R.drawable.ic_combined);
                iv_combined_seven.setImageResource(R.drawable.ic_combined);
                // Only a full seven-day streak changes tv_nothing's background. Lower counts keep
                // the layout's background.
                tv_nothing.setBackgroundResource(R.drawable.sharp_blue_light);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds a ring from scratch: a thin gray full-circle track and a thicker coloured series
     * starting empty, whose index goes into mSeries1Index for the caller's fill event.
     */
    private void createTracks(final Interpolator interpolator, final int color, DecoView dv) {
        // create the event tracks on the widget
        if (myView == null) {
            return;
        }
        // create data series in various colors
        if (dv == null) {
            return;
        }
        // Removing the old series first stops repeated loads from stacking extra tracks on the
        // same ring.
        dv.deleteAll();
        // The ring spans a full 360 degrees, rotated by 180 from DecoView's default start.
        dv.configureAngles(360, 180);
        // The gray track starts at its maximum of 360, so it is drawn as a complete circle behind
        // the progress series.
        dv.addSeries(new SeriesItem.Builder(getResources().getColor(R.color.line_gray))
                .setRange(0, 360, 360)
                .setLineWidth(getDimension(3))
                .build());

        // The coloured series starts at 0 of 360 and is moved later only by DecoEvent values; its
        // stroke is 8 dp against the track's 3 dp.
        mSeries1Index = dv.addSeries(new SeriesItem.Builder(color)
                .setRange(0, 360, 0)
                .setInterpolator(interpolator)
                .setLineWidth(getDimension(8))
                .setSpinDuration(5000)
                .build());
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 8 dp on a 2.0 density screen gives 16
     * px.
     */
    protected float getDimension(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getActivity().getResources().getDisplayMetrics());
    }

    /**
     * Returns true only when the default locale's language name, written in that same locale, is
     * exactly "English"; every other language gets the Chinese chart labels.
     */
    public boolean checkLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getDisplayLanguage();
        if (language.equals("English")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returning true consumes every touch that reaches the root, so the touch is not handled
        // by any view behind this fragment.
        return true;
    }
}
