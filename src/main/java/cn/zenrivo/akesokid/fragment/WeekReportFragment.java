/*
 * A fragment that shows one week of a child's eye-health report and lets the user move between
 * weeks, open related screens and share the report as an image. onCreate requests year data into
 * objDate, which feeds WeekDateDialog. If a date was saved before, it also starts the week
 * request. getWeekReportDate fetches a week, parses it into weekReportData and calls setView,
 * which fills the text views, the line chart (through setLc) and the six-value PathmMultiView.
 * nowDate is the anchor for the week arrows. Dates picked in the dialog are saved in shared
 * preferences under the child's id, so the next onCreate reopens that week.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.WeekReportData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.markView.WeekReportMarkView;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.constant.widget.RankBackView;
import cn.zenrivo.akesokid.dialog.WeekDateDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.newVersion.fragment.MonthReportFragment;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.newVersion.view.PathmMultiView;
import cn.zenrivo.akesokid.thread.GetWeekReport;
import cn.zenrivo.akesokid.thread.GetYearReport;
import cn.zenrivo.akesokid.view.RoundImageView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekReportFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, OnChartValueSelectedListener {

    /**
     * simpleDateFormat is the yyyy-MM-dd format used for every request date and for parsing
     * time_array entries; secDateFormat only builds the MM.dd range label.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat secDateFormat = new SimpleDateFormat("MM.dd");
    View myView;
    LineChart lc_eye_score_week;
    ScrollView sv_week_report;
    TextView tv_date_range, tv_doc_name, tv_doc_name_bottom, tv_doc_advice, tv_score_all, tv_score_avg, tv_rank_title, tv_rank_info, tv_bottom_info, tv_leave_message;
    TextView tv_six_out_time, tv_six_light, tv_six_walk, tv_six_use_eye, tv_six_head, tv_six_bad_pose;
    MutiTextView tv_week_score, tv_weekend_score;
    RankBackView rankBackView;
    ImageView iv_six_rec, iv_right_month;
    TextView tv_out_alert, tv_light_alert, tv_step_alert, tv_use_alert, tv_bear_alert, tv_pose_alert, tv_yuce_week;
    /**
     * Holds the "data" object of the latest successful year request. It stays null until one
     * succeeds, and is handed to WeekDateDialog when that dialog opens or changes month.
     */
    JSONObject objDate;
    private View shareFooderView;
    private LinearLayout ll_week_alert;
    private PathmMultiView pmv_week;
    /**
     * Null until the first week response with status 200 arrives. setView and the leave-message
     * click both check it.
     */
    WeekReportData weekReportData;
    /**
     * The date string of the week on show: the saved date set in onCreate, then time_array[0]
     * after each render. An empty string makes the date dialog fall back to the current year and
     * month.
     */
    String DateStr = "";
    /**
     * Anchor date for the left and right arrows, which move it by whole weeks. The date dialog's
     * week and day clicks reset it to the picked day.
     */
    Date nowDate = new Date();

    /**
     * The lifecycle entry that starts the year request, and the week request when a date was
     * saved. It runs before onCreateView, so the week response can only be drawn once the views
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference key is the child id as a string, and the value is the millis of the last
        // date picked in the dialog. A value of 0 (the default) means no pick was saved, so only
        // the year data is fetched here. No week report loads until the user navigates or picks a
        // date.
        if (ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0) == 0) {
            nowDate = new Date();
            // Status 200 keeps the "data" object; any other status shows the server's msg text as
            // a toast.
            GetYearReport getYearReport = new GetYearReport() {
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    if (result.optInt("status") == 200) {
                        objDate = result.optJSONObject("data");
                    } else
                        Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            };
            getYearReport.execute();
        } else {
            // setDateStr stores the saved date and also starts the week request for it, so the
            // report for the remembered week begins loading here.
            setDateStr(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0))));
            nowDate = new Date(ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0));
            // The loading dialog is shown only in this branch. The callback below dismisses it
            // after either outcome.
            ModuleDialog.getInstance().show(getActivity(), "", "");
            // The year request is made for the saved date, so the dialog's data covers the year of
            // the remembered week.
            GetYearReport getYearReport = new GetYearReport(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0)))) {
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    if (result.optInt("status") == 200) {
                        objDate = result.optJSONObject("data");
                    } else
                        Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                    ModuleDialog.getInstance().dismiss();
                }
            };
            getYearReport.execute();
        }
    }

    /**
     * Builds the root view and resolves all child views before returning it, so setView has its
     * targets ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container here.
        myView = inflater.inflate(R.layout.fragment_week_report, null);
        // The fragment's onTouch returns true, so it consumes every touch on the root view.
        // Touches on the report's empty areas are not passed to views behind this fragment, for
        // example when another fragment is added on top in fl_main.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    /**
     * Wires the click targets that onClick dispatches on and caches the views that setView writes.
     * It also builds the share footer once, which coverFooderShare reuses for each share.
     */
    private void initView() {
        shareFooderView = View.inflate(getActivity(), R.layout.share_fooder_show, null);
        TextView tv = (TextView) shareFooderView.findViewById(R.id.tv_child_share);
        String city = "";
        // An empty city gives no "come from" text, so the footer shows only the name followed by
        // two spaces.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city().length() < 1) {
            city = "";
        } else {
            city = getString(R.string.come_from) + ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city();
        }
        tv.setText(getString(R.string.i_am) + ZenrivoKidsApplication.getApp().getChildInfo().getName() + "  " + city);
        RoundImageView riv_child = (RoundImageView) shareFooderView.findViewById(R.id.riv_child);
        // The footer avatar is loaded into a round image view, so it is cut to a circle.
        ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), riv_child);

        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.iv_date).setOnClickListener(this);
        myView.findViewById(R.id.tv_leave_message).setOnClickListener(this);
        myView.findViewById(R.id.tv_month_report).setOnClickListener(this);
        myView.findViewById(R.id.iv_left_month).setOnClickListener(this);
        myView.findViewById(R.id.tv_yuce_week).setOnClickListener(this);
        myView.findViewById(R.id.iv_week_share).setOnClickListener(this);
        sv_week_report = (ScrollView) myView.findViewById(R.id.sv_week_report);
        ll_week_alert = (LinearLayout) myView.findViewById(R.id.ll_week_alert);
        // Press and hold on the six-item icon. ACTION_DOWN shows the alert panel, and ACTION_UP or
        // ACTION_CANCEL hides it. The listener returns true for every action, including the DOWN,
        // so the later MOVE, UP and CANCEL events of the same gesture keep reaching it.
        myView.findViewById(R.id.iv_six_rec).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ll_week_alert.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ll_week_alert.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_week_alert.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });
        iv_right_month = (ImageView) myView.findViewById(R.id.iv_right_month);
        iv_right_month.setOnClickListener(this);
        myView.findViewById(R.id.tv_upload_week).setOnClickListener(this);
        pmv_week = (PathmMultiView) myView.findViewById(R.id.pmv_week);

        lc_eye_score_week = (LineChart) myView.findViewById(R.id.lc_eye_score_week);

        tv_date_range = (TextView) myView.findViewById(R.id.tv_date_range);
        tv_week_score = (MutiTextView) myView.findViewById(R.id.tv_week_score);
        tv_weekend_score = (MutiTextView) myView.findViewById(R.id.tv_weekend_score);
        tv_doc_name = (TextView) myView.findViewById(R.id.tv_doc_name);
        tv_doc_name_bottom = (TextView) myView.findViewById(R.id.tv_doc_name_bottom);
        tv_doc_advice = (TextView) myView.findViewById(R.id.tv_doc_advice);
        tv_score_all = (TextView) myView.findViewById(R.id.tv_score_all);
        tv_score_avg = (TextView) myView.findViewById(R.id.tv_score_avg);
        tv_rank_title = (TextView) myView.findViewById(R.id.tv_rank_title);
        tv_rank_info = (TextView) myView.findViewById(R.id.tv_rank_info);
        tv_bottom_info = (TextView) myView.findViewById(R.id.tv_bottom_info);
        tv_leave_message = (TextView) myView.findViewById(R.id.tv_leave_message);
        rankBackView = (RankBackView) myView.findViewById(R.id.rankBackView);
        tv_six_out_time = (TextView) myView.findViewById(R.id.tv_six_out_time);
        tv_six_light = (TextView) myView.findViewById(R.id.tv_six_light);
        tv_six_walk = (TextView) myView.findViewById(R.id.tv_six_walk);
        tv_six_use_eye = (TextView) myView.findViewById(R.id.tv_six_use_eye);
        tv_six_bad_pose = (TextView) myView.findViewById(R.id.tv_six_bad_pose);
        tv_six_head = (TextView) myView.findViewById(R.id.tv_six_head);
        tv_out_alert = (TextView) myView.findViewById(R.id.tv_out_alert);
        tv_light_alert = (TextView) myView.findViewById(R.id.tv_light_alert);
        tv_step_alert = (TextView) myView.findViewById(R.id.tv_step_alert);
        tv_use_alert = (TextView) myView.findViewById(R.id.tv_use_alert);
        tv_bear_alert = (TextView) myView.findViewById(R.id.tv_bear_alert);
        tv_pose_alert = (TextView) myView.findViewById(R.id.tv_pose_alert);
    }

    /**
     * Does nothing while weekReportData is null. Any exception inside, such as an unparsable
     * time_array date or a null grade, is printed and stops the rest of the fields from updating.
     * Views already set keep the new values and the rest keep the previous week's values.
     */
    private void setView() {
        if (weekReportData != null) {
            try {
                // time_array is read at indexes 0 and 6, so it is expected to hold the seven days
                // of the week as yyyy-MM-dd strings.
                DateStr = weekReportData.getTime_array().optString(0);
                tv_week_score.setTextLeft(weekReportData.getWeek_score() + "");
                tv_weekend_score.setTextLeft(weekReportData.getWeekend_score() + "");
                setLc(lc_eye_score_week, weekReportData.getHealth_index_array());
                // The first and last day are re-parsed and shown as MM.dd joined by a dash.
                tv_date_range.setText(secDateFormat.format(simpleDateFormat.parse(weekReportData.getTime_array().optString(0))) + "-" + secDateFormat.format(simpleDateFormat.parse(weekReportData.getTime_array().optString(6))));
                tv_six_out_time.setText("（" + weekReportData.getOut_time() + "/120分钟）");
                // Daily light above 10000 lux is divided by 10000 and given the Wlux suffix, and
                // the target is written as 36 of those units. Smaller values keep the plain lux
                // suffix.
                tv_six_light.setText("（" + (weekReportData.getLux_day() > 10000 ? (weekReportData.getLux_day() / 10000 + "Wlux") : (weekReportData.getLux_day() + " lux")) + "/36Wlux）");
                tv_six_walk.setText("（" + weekReportData.getStep_count() + "/12000步）");
                tv_six_use_eye.setText("（" + weekReportData.getNearwork_day() + "/240分钟）");
                tv_six_head.setText("（" + weekReportData.getNearwork_burden_day() + "/18公斤）");
                tv_six_bad_pose.setText("（" + weekReportData.getBad_posture_times() + "/24次）");
                // Each alert shows value times 100 over its target. For example, 90 outdoor
                // minutes gives 90*100/120 = 75 percent. Values above target give more than 100.
                tv_out_alert.setText(getString(R.string.today_outdoor) + "（" + weekReportData.getOut_time() + "/120分钟）：" + weekReportData.getOut_time() * 100 / 120 + "%");
                // The light target is 36*10000 = 360000 lux, so 180000 lux gives 50 percent.
                tv_light_alert.setText(getString(R.string.outdoor_light) + "（" + (weekReportData.getLux_day() > 10000 ? (weekReportData.getLux_day() / 10000 + "Wlux") : (weekReportData.getLux_day() + " lux")) + "/36Wlux）：" + (weekReportData.getLux_day() * 100 / (36 * 10000)) + "%");
                tv_step_alert.setText(getString(R.string.work_number) + "（" + weekReportData.getStep_count() + "/12000步）：" + (weekReportData.getStep_count() * 100 / 12000) + "%");
                tv_use_alert.setText(getString(R.string.eye_useeye) + "（" + weekReportData.getNearwork_day() + "/240分钟）：" + (weekReportData.getNearwork_day() * 100 / 240) + "%");
                // From 5 kg up, the burden percent is measured over the span from 5 to 18 (13
                // wide): 11.5 gives 6.5*100/13 = 50, and 18 gives 100. Below 5 it is a plain share
                // of 18, so 4 gives 4*100/18, about 22.
                if (weekReportData.getNearwork_burden_day() >= 5)
                    tv_bear_alert.setText(getString(R.string.eye_fuhe) + "（" + weekReportData.getNearwork_burden_day() + "/18公斤）：" + (weekReportData.getNearwork_burden_day() - 5) * 100 / 13 + "%");
                else
                    tv_bear_alert.setText(getString(R.string.eye_fuhe) + "（" + weekReportData.getNearwork_burden_day() + "/18公斤）：" + (weekReportData.getNearwork_burden_day()) * 100 / 18 + "%");
                tv_pose_alert.setText(getString(R.string.bad_use_pose) + "（" + weekReportData.getBad_posture_times() + "/24次）：" + (weekReportData.getBad_posture_times() * 100 / 24) + "%");
                // Fractions for the six-part view, where 1.0 means the target is met, in this
                // fixed order: burden, bad posture, steps, light, outdoor time, near work. Casting
                // the value to float before dividing keeps the fraction part. No value is capped
                // at 1.
                ArrayList<Float> percentArr = new ArrayList<>();
                if (weekReportData.getNearwork_burden_day() >= 5)
                    percentArr.add((float) (weekReportData.getNearwork_burden_day() - 5) / 13);
                else
                    percentArr.add((float) (weekReportData.getNearwork_burden_day()) / 18);
                percentArr.add((float) weekReportData.getBad_posture_times() / 24);
                percentArr.add((float) weekReportData.getStep_count() / 12000);
                // 360000 is the same 36*10000 light target used in the labels.
                percentArr.add((float) weekReportData.getLux_day() / (360000));
                percentArr.add((float) weekReportData.getOut_time() / 120);
                percentArr.add((float) weekReportData.getNearwork_day() / 240);
                pmv_week.setPercentShow(percentArr);
                // The bottom block is hidden on every successful render.
                myView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                tv_doc_advice.setText(weekReportData.getSuggest());
                // A doctor id of 0 means no doctor is bound. The name reads not_have, the bottom
                // name is hidden, and the message link becomes a prompt to bind one. onClick makes
                // the same check to pick which OptometryActivity screen to open.
                if (weekReportData.getDoctor_id() == 0) {
                    tv_doc_name.setText(R.string.not_have);
                    tv_doc_name_bottom.setVisibility(View.GONE);
                    tv_bottom_info.setText("您暂未绑定视光师，建议您立即");
                    tv_leave_message.setText("绑定专属视光师");
                } else {
                    tv_doc_name.setText(weekReportData.getDoctor_name());
                    tv_doc_name_bottom.setText(weekReportData.getDoctor_name());
                    tv_bottom_info.setText(R.string.week_report_from_doctor);
                    tv_leave_message.setText("给他留言");
                }
                // The total shown is the weekday score plus the weekend score.
                tv_score_all.setText("" + (weekReportData.getWeekend_score() + weekReportData.getWeek_score()));
                tv_score_avg.setText("" + weekReportData.getHealth_index());
                String grade = weekReportData.getGrade();
                getString(R.string.more_than_zero);
                // Grades a to d map to four ratings, and every other value, "e" included, shows
                // "无".
                tv_rank_title.setText(grade.equals("a") ? (getString(R.string.excellent)) : (grade.equals("b") ? "良" : (grade.equals("c") ? "中" : (grade.equals("d") ? "差" : "无"))));
                // Only grade "e" shows the un_value text. Every other grade shows the ranking
                // percentage of same-age children.
                if (grade.equals("e"))
                    tv_rank_info.setText(R.string.un_value);
                else
                    tv_rank_info.setText(getString(R.string.more) + weekReportData.getUser_ranking() + "%的同龄儿童");
                // The same a to d mapping picks the rank background colour, and any other grade
                // falls back to deep gray.
                rankBackView.setBackColorResourseId(grade.equals("a") ? R.color.green_chart : ((grade.equals("b") ? R.color.main_bar_blue : ((grade.equals("c") ? R.color.orange_chart : ((grade.equals("d") ? R.color.red_chart : R.color.text_gray_deep)))))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the root focusable and focused so key events reach backListener. It runs again on
     * every resume because focus may have moved to another view while the fragment was paused.
     */
    public void onResume() {
        super.onResume();
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
    }


    /**
     * Consumes every touch on the root, as set up in onCreateView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Draws seven daily values from dataArr on a 0 to 100 scale, one per weekday label. org.json's
     * optDouble gives NaN for a missing or non-numeric index, so short arrays yield NaN points.
     */
    private void setLc(LineChart lc, JSONArray dataArr) {

        // The selection callbacks below are empty, so a selection only shows the marker view.
        lc.setOnChartValueSelectedListener(this);
        lc.setDrawGridBackground(false);
        lc.setDoubleTapToZoomEnabled(false);
        // no description text
        lc.setDescription("");
        lc.setNoDataTextDescription("You need to provide data for the chart.");
        // enable touch gestures
        lc.setTouchEnabled(true);

        // disable scaling and dragging
        lc.setDragEnabled(false);
        // Dragging and scaling are both off, so the seven points always fill the chart's width.
        lc.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        lc.setPinchZoom(false);

        // The marker view from markview_week_score is drawn over whichever point is highlighted.
        WeekReportMarkView weekReportMarkView = new WeekReportMarkView(getActivity(), R.layout.markview_week_score);
        lc.setMarkerView(weekReportMarkView);
        lc.setDrawMarkerViews(true);

        LimitLine ll1 = new LimitLine(10f, "Index 10");
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextSize(10f);

        XAxis xAxis = lc.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);

        YAxis leftAxis = lc.getAxisLeft();
        leftAxis.removeAllLimitLines();

        // The fixed 0 to 100 range keeps weeks comparable instead of autoscaling to each week's
        // values.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(false);

        lc.getAxisRight().setEnabled(false);

        // One label per day index 0 to 6, the Chinese numerals one to seven.
        ArrayList<String> week = new ArrayList<>();
        week.add("一");
        week.add("二");
        week.add("三");
        week.add("四");
        week.add("五");
        week.add("六");
        week.add("七");

        ArrayList<Entry> yValues = new ArrayList<Entry>();

        for (int i = 0; i < 7; i++) {
            float val = (float) dataArr.optDouble(i);
            // BarEntry is an Entry subclass, so it fits the line data set. The second argument i
            // is the x index matching the week label.
            yValues.add(new BarEntry(val, i));
        }

        LineDataSet set1;
        // On the first call the chart has no data, so a styled data set is created and animated.
        // Later calls reuse data set 0 and only swap its values and labels, so styling and the
        // animation happen once per chart instance.
        if (lc.getData() != null &&
                lc.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lc.getData().getDataSetByIndex(0);
            set1.setYVals(yValues);
            lc.getData().setXVals(week);
            lc.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(yValues, "");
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

            LineData data = new LineData(week, dataSets);

            lc.setData(data);
            // The line reveals left to right over 2500 ms with an ease-in-out curve.
            lc.animateX(2500, Easing.EasingOption.EaseInOutQuart);
            // get the legend (only possible after setting data)
            Legend l = lc.getLegend();

            // modify the legend ...
            l.setForm(Legend.LegendForm.LINE);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        }
        // Redraws in both branches, so swapped values appear at once.
        lc.invalidate();
    }

    /**
     * Required by the listener interface; selecting a point does nothing beyond the chart's own
     * highlight and marker.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Dispatches every click registered in initView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_week_share:
                // The shared image stacks the header, the full scroll content and the footer.
                // addBitmap scales the header and footer to the scroll content's width.
                Bitmap bitmap = addBitmap(coverHeaderShare(), scrollViewScreenShot(sv_week_report), coverFooderShare());
                UMImage umImage = new UMImage(getActivity(), bitmap);
                // QUALITY compression is chosen for the share image. shareListener receives the
                // outcome, and all of its callbacks are empty.
                umImage.compressStyle = UMImage.CompressStyle.QUALITY;
                new ShareAction(getActivity()).withText("").withMedia(umImage)
                        .setDisplayList(SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
                break;
            // Moves nowDate one week forward and loads that week. Arrow moves are not written to
            // shared preferences; only dialog picks are.
            case R.id.iv_right_month:
                Calendar c1 = Calendar.getInstance();
                c1.setTime(nowDate);
                c1.add(Calendar.WEEK_OF_YEAR, 1);
                nowDate = c1.getTime();
                getWeekReportDate(simpleDateFormat.format(nowDate));
                break;

            // Moves nowDate one week back and loads that week, the mirror of the right arrow.
            case R.id.iv_left_month:
                Calendar c = Calendar.getInstance();
                c.setTime(nowDate);
                c.add(Calendar.WEEK_OF_YEAR, -1);
                nowDate = c.getTime();

                getWeekReportDate(simpleDateFormat.format(nowDate));
                break;
            case R.id.iv_back:
                // EVENT_BACK_TO_INDEX is posted before popping, matching the back key listener.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                getFragmentManager().popBackStack();
                break;
            // The month report is added on top of fl_main rather than replacing this fragment, so
            // this fragment's view stays underneath. Back returns here.
            case R.id.tv_month_report:
                MonthReportFragment monthReportFragment = new MonthReportFragment();
                FragmentTransaction fragmentTransactionMonth = getFragmentManager().beginTransaction();
                fragmentTransactionMonth.add(R.id.fl_main, monthReportFragment, "monthReport");
                fragmentTransactionMonth.addToBackStack("refractiveArchives");
                fragmentTransactionMonth.commit();
                break;
            // The dialog opens at the year and month of DateStr, taken from the first two
            // dash-separated parts of yyyy-MM-dd. Without one it opens at today's month;
            // Calendar.MONTH is zero-based, hence the +1.
            case R.id.iv_date:

                final WeekDateDialog weekDateDialog = new WeekDateDialog(getActivity());
                if (!getDateStr().equals("")) {
                    weekDateDialog.setYearAndMonth(Integer.valueOf(getDateStr().split("-")[0]), Integer.valueOf(getDateStr().split("-")[1]));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    weekDateDialog.setYearAndMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
                weekDateDialog.setWeekReportInterface(new WeekDateDialog.WeekReportInterface() {
                    @Override
                    public void onGetNewDailyReportInfo(int year, int month) {
                        final Calendar c = Calendar.getInstance();
                        c.set(year, month - 1, 1);
                        GetYearReport getYearReport = new GetYearReport(simpleDateFormat.format(c.getTimeInMillis())) {
                            @Override
                            protected void onPostExecute(JSONObject result) {
                                super.onPostExecute(result);
                                if (result.optInt("status") == 200) {
                                    objDate = result.optJSONObject("data");
                                    weekDateDialog.setYearDailyData(objDate);
                                } else
                                    Toast.makeText(getActivity(), result.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        };
                        getYearReport.execute();
                    }

                    // Loads the picked week, makes it the arrows' anchor and saves its millis
                    // under the child id, so onCreate reopens this week next time.
                    @Override
                    public void WeekReportClickInfo(int year, int month, int weekday, Calendar c) {
                        getWeekReportDate(simpleDateFormat.format(new Date(c.getTimeInMillis())));
                        nowDate = new Date(c.getTimeInMillis());
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), c.getTimeInMillis()).apply();
                    }

                    // A day pick is handled the same way as a week pick: load, re-anchor and save.
                    @Override
                    public void DayClickInfo(int year, int month, int day, int directionFlag, Calendar c) {
                        getWeekReportDate(simpleDateFormat.format(new Date(c.getTimeInMillis())));
                        nowDate = new Date(c.getTimeInMillis());
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), c.getTimeInMillis()).apply();
                    }
                });
                // Cached year data is shown at once when available; otherwise the dialog waits for
                // a month-change request to fill it.
                if (objDate != null)
                    weekDateDialog.setYearDailyData(objDate);
                weekDateDialog.show();
                break;
            // With no report loaded or no bound doctor, the default OptometryActivity screen
            // opens; otherwise the NEW_MESSAGE screen opens.
            case R.id.tv_leave_message:
                if (weekReportData == null || weekReportData.getDoctor_id() == 0)
                    OptometryActivity.show(getActivity());
                else OptometryActivity.show(getActivity(), OptometryActivity.NEW_MESSAGE);
                break;

            // Unlike the month report, the upload screen replaces this fragment in fl_main, so
            // this fragment's view is removed until the back stack pops.
            case R.id.tv_upload_week:
                AddFileFragment addFileFragment = new AddFileFragment();
                FragmentTransaction fragmentTransactionUpload = getFragmentManager().beginTransaction();
                fragmentTransactionUpload.replace(R.id.fl_main, addFileFragment, "addFile");
                fragmentTransactionUpload.addToBackStack("refractiveArchives");
                fragmentTransactionUpload.commit();

                break;
            // Opens HealthCalculateInforActivity in a new activity rather than a fragment.
            case R.id.tv_yuce_week:
                HealthCalculateInforActivity.show(getActivity());
                break;
        }
    }

    /**
     * Inflates a new header view on each call. It is measured with UNSPECIFIED specs so it takes
     * its natural size, laid out at the origin and captured through its drawing cache.
     */
    public Bitmap coverHeaderShare() {
        View v = View.inflate(getActivity(), R.layout.share_header_show, null);
        v.destroyDrawingCache();
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        Bitmap b = v.getDrawingCache(true);
        return b;
    }

    /**
     * Captures all of the scroll view's content, not just the visible part, by summing the child
     * heights for the bitmap height. Each child's background is set to white first and stays white
     * afterwards. A zero width or height, as before layout, makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap scrollViewScreenShot(ScrollView scrollView) {
//获取scrollview的高度
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i)
                    .setBackgroundColor(
                            Color.parseColor("#ffffff"));
        }
// 创建对应大小的bitmap
        bitmap = Bitmap
                .createBitmap(scrollView.getWidth(), h,
                        Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Reuses the footer built in initView. The old drawing cache is destroyed before measuring so
     * the captured bitmap matches the new layout.
     */
    public Bitmap coverFooderShare() {
        shareFooderView.destroyDrawingCache();
        shareFooderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareFooderView.layout(0, 0, shareFooderView.getMeasuredWidth(), shareFooderView.getMeasuredHeight());
        shareFooderView.setDrawingCacheEnabled(true);
        Bitmap b = shareFooderView.getDrawingCache(true);
        return b;
    }

    /**
     * Scales the header and footer so each matches the scroll bitmap's width, then draws the three
     * one below another. For example, with 1080-wide content and a 540-wide header, the scale is
     * 2.0 and the header is drawn at double width and height. The canvas is as tall as the three
     * scaled heights added together.
     */
    private Bitmap addBitmap(Bitmap headerBitmap, Bitmap scrollBitmap, Bitmap fooderBitmap) {
        float headerWidth = scrollBitmap.getWidth();
        float headerScale = headerWidth / headerBitmap.getWidth();

        float fooderWidth = scrollBitmap.getWidth();
        float fooderScale = fooderWidth / fooderBitmap.getWidth();

        headerBitmap = setImgSize(headerBitmap, headerScale);
        fooderBitmap = setImgSize(fooderBitmap, fooderScale);

        // The canvas width comes from the scaled header, which should equal the scroll content's
        // width after scaling.
        Bitmap bigBitmap = Bitmap.createBitmap(headerBitmap.getWidth(), headerBitmap.getHeight() + scrollBitmap.getHeight() + fooderBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        bigCanvas.drawBitmap(headerBitmap, 0, 0, null);
        bigCanvas.drawBitmap(scrollBitmap, 0, headerBitmap.getHeight(), null);
        bigCanvas.drawBitmap(fooderBitmap, 0, headerBitmap.getHeight() + scrollBitmap.getHeight(), null);
        return bigBitmap;
    }


    /**
     * Scales a bitmap by the same factor on both axes through a Matrix, with filtering on for
     * smoother resampling.
     */
    public Bitmap setImgSize(Bitmap bitmap, float size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(size, size);
        // create a bitmap object
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Only wraps the date in a default Calendar instance; it does no week adjustment.
     */
    private static final Calendar convertWeekByDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * Requests the week containing the given yyyy-MM-dd date for the current child. Status 200
     * replaces weekReportData and redraws through setView. Any other status is ignored with no
     * toast, unlike the year requests.
     */
    public void getWeekReportDate(String date) {
        GetWeekReport getWeekReport = new GetWeekReport(date, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result.optInt("status") == 200) {
                    Log.e("sss", result.toString());
                    weekReportData = WeekReportData.fromJsonToWeekReportData(result.optJSONObject("data"));
                    setView();
                }
            }
        };
        getWeekReport.execute();
    }

    /**
     * Returns the yyyy-MM-dd string that the date dialog uses to pick its starting year and month.
     */
    public String getDateStr() {
        return DateStr;
    }

    /**
     * Setting the date also starts the week request, so callers that only want to record a date
     * still trigger a load.
     */
    public void setDateStr(String dateStr) {
        DateStr = dateStr;
        getWeekReportDate(dateStr);
    }

    /**
     * Values of 10000 and up are shown in whole thousands with a k suffix, so 12500 gives "12k".
     * Smaller values are printed as they are.
     */
    public String numberFormat(int number) {
        if (number >= 10000)
            return (number / 1000) + "k";
        else
            return number + "";
    }

    /**
     * On back key down, posts EVENT_BACK_TO_INDEX and pops this fragment, the same as the back icon.
     * The back key is consumed, so the activity does not handle it a second time.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        // The listener is called for both key down and key up; the back action runs only on
        // ACTION_DOWN.
        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                        getFragmentManager().popBackStack();
                }
            }
            // Returns true for the back key on every action, so its key up is consumed too. Other
            // keys return false and go on to normal handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    /**
     * Passed to each share action. None of the four callbacks does anything, so the user gets no
     * feedback on start, success, error or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

}
