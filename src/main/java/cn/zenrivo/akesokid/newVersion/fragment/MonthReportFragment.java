/*
 * Shows the current child's monthly report and lets the user page between months and share it as
 * an image. On view creation it builds a Calendar from a stored millisecond time keyed by the
 * child id. setValue then fetches that month through GetMonthlyReports and fills the score texts,
 * a daily line chart, six percent bars and a grade badge. The arrow clicks shift that shared
 * calendar by one month and call setValue again, and the right arrow stops at the current month.
 * The share click stacks a header view, a bitmap of the scroll view's content and a footer view
 * into one image and opens a share panel.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.MonthReportData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.markView.MonthReportMarkView;
import cn.zenrivo.akesokid.constant.widget.RankBackView;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.fragment.AddFileFragment;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.thread.v5.GetMonthlyReports;
import cn.zenrivo.akesokid.view.MonthPercentView;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthReportFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, IEventHandler, OnChartValueSelectedListener {

    private View myView;
    private ScrollView sv_month_report;

    private TextView tv_date_month_range;
    private TextView tv_avg_month;
    private TextView tv_all_month;
    private TextView tv_month_doctor;

    private LineChart lc_month_score;

    private ImageView iv_right_month;

    /**
     * Month being shown. setValue reads it for the request and the date range, setLcClose reads it
     * for the number of days, and the arrow clicks move it.
     */
    private Calendar calendar;
    /**
     * Replaced on every reply, including replies without a report, so it never keeps the previous
     * month's values.
     */
    private MonthReportData monthReportData;

    /**
     * Inflated once in initView with the child's name, city and avatar, then rendered again on
     * every share.
     */
    private View shareFooderView;
    TextView tv_rank_title;
    TextView tv_rank_info;
    RankBackView rankBackView;

    MonthPercentView mpv_outdoor;
    MonthPercentView mpv_light;
    MonthPercentView mpv_step;
    MonthPercentView mpv_fuhe;
    MonthPercentView mpv_pose;
    MonthPercentView mpv_useeye;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_month_report, null);
        // onTouch returns false, so this listener never consumes a touch.
        myView.setOnTouchListener(this);

        // initView has to run before setValue, because setValue writes into the views that
        // initView looks up.
        initView();
        // The key is the child id turned into a string, for example id 42 reads key "42". If no
        // value is stored the default 0 gives the epoch, so the report opens on January 1970.
        Date date = new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "", 0));
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        setValue();
        return myView;
    }

    /**
     * Writes the range label, sets the right arrow state, then starts the request. For June of
     * year Y the label reads "Y.6.01-Y.6.30", using getActualMaximum for the last day, and month
     * numbers are not zero padded.
     */
    private void setValue() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        tv_date_month_range.setText(year + "." + month + ".01-" + year + "." + month + "." + count);

        // The right arrow shows its disabled image when the shown year and month are both at or
        // past today's. onClick uses the same test to block paging forward.
        if (calendar.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) >= Calendar.getInstance().get(Calendar.MONTH)) {
            iv_right_month.setImageResource(R.drawable.triangle_unright);
        } else {
            iv_right_month.setImageResource(R.drawable.triangle_right);
        }

        // The request date is also unpadded, for example "Y-6-01" for June.
        new GetMonthlyReports(year + "-" + month + "-01", ZenrivoKidsApplication.getApp().getChildInfo().getId()) {

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // If the fragment is no longer attached there is no activity, so getString and
                // getResources below could not be used.
                if (getActivity() == null) {
                    return;
                }
                // The payload sits under "data", and its has_report flag picks which branch fills
                // the screen.
                jsonObject = jsonObject.optJSONObject("data");
                boolean hasReport = jsonObject.optBoolean("has_report");
                String grade = "";
                if (hasReport) {
                    monthReportData = MonthReportData.fromJsonToMonthReportData(jsonObject);

                    tv_avg_month.setText(monthReportData.getHealth_index() + "");
                    // The total is the daily average times the effective days, for example 80 × 20
                    // = 1600.
                    tv_all_month.setText(monthReportData.getHealth_index() * monthReportData.getEffective_days() + "");

                    // Draws the per-day scores of the month.
                    setLcClose(lc_month_score, monthReportData.getHealth_index_array());

                    //户外
                    mpv_outdoor.setValueText(monthReportData.getOut_time() + "/120分钟");
                    // Percent of a 120 minute target, for example 90 minutes gives 90*100/120 =
                    // 75. Values above the target give more than 100.
                    mpv_outdoor.setPercentText(monthReportData.getOut_time() * 100 / 120 + "");
                    mpv_outdoor.setMovePercent(monthReportData.getOut_time() * 100 / 120);
                    //光照
                    mpv_light.setValueText((monthReportData.getLux_day() > 10000 ? (monthReportData.getLux_day() / 10000 + "W lux") : (monthReportData.getLux_day() + " lux")) + "/30W lux");
                    mpv_light.setPercentText(monthReportData.getLux_day() * 100 / 300000 + "");
                    mpv_light.setMovePercent(monthReportData.getLux_day() * 100 / 300000);
                    //步数
                    mpv_step.setValueText(monthReportData.getStep_count() + "/12000步");
                    // Percent of 12000 steps, for example 6000 gives 50.
                    mpv_step.setPercentText(monthReportData.getStep_count() * 100 / 12000 + "");
                    mpv_step.setMovePercent(monthReportData.getStep_count() * 100 / 12000);

                    //近负荷
                    mpv_fuhe.setValueText(monthReportData.getNearwork_burden_day() + "/18公斤");
                    // From 5 upward the percent covers the span 5 to 18, which is 13 wide, so 18
                    // gives 100 and 11 gives (11-5)*100/13. Below 5 it is scaled against 18, so 3
                    // gives 3*100/18.
                    if (monthReportData.getNearwork_burden_day() >= 5) {
                        mpv_fuhe.setPercentText((monthReportData.getNearwork_burden_day() - 5) * 100 / 13 + "");
                        mpv_fuhe.setMovePercent((monthReportData.getNearwork_burden_day() - 5) * 100 / 13);
                    } else {
                        mpv_fuhe.setPercentText(monthReportData.getNearwork_burden_day() * 100 / 18 + "");
                        mpv_fuhe.setMovePercent(monthReportData.getNearwork_burden_day() * 100 / 18);
                    }

                    //不良体位
                    mpv_pose.setValueText(monthReportData.getBad_posture_times() + "/24次");
                    // Percent of 24 times, for example 12 gives 50.
                    mpv_pose.setPercentText(monthReportData.getBad_posture_times() * 100 / 24 + "");
                    mpv_pose.setMovePercent(monthReportData.getBad_posture_times() * 100 / 24);

                    //用眼时间
                    mpv_useeye.setValueText(monthReportData.getNearwork_day() + "/240分钟");
                    // Percent of 240 minutes, for example 120 gives 50.
                    mpv_useeye.setPercentText(monthReportData.getNearwork_day() * 100 / 240 + "");
                    mpv_useeye.setMovePercent(monthReportData.getNearwork_day() * 100 / 240);

                    tv_month_doctor.setText(monthReportData.getSuggest());

                    // Grade letters a to d pick the title here and the colour below. "e" shows the
                    // un_value text instead of a ranking. Any other letter falls through to the
                    // "none" title and the grey colour.
                    grade = monthReportData.getGrade();
                    if (grade.equals("e"))
                        tv_rank_info.setText(R.string.un_value);
                    else
                        tv_rank_info.setText(getString(R.string.more) + monthReportData.getUser_ranking() + "%的同龄儿童");
                    tv_rank_title.setText(grade.equals("a") ? getString(R.string.excellent)
                            : (grade.equals("b") ? getString(R.string.good_type) :
                            (grade.equals("c") ? getString(R.string.center) : (grade.equals("d") ? getString(R.string.bad_type) : getString(R.string.none)))));

                    // Picks a colour resource id, not a colour value. rankBackView is given the
                    // id.
                    int colorBack = grade.equals("a") ? R.color.green_chart :
                            (grade.equals("b") ?
                                    R.color.main_bar_blue : (grade.equals("c") ?
                                    R.color.orange_chart : (grade.equals("d") ?
                                    R.color.red_chart : R.color.text_gray_deep)));

                    rankBackView.setBackColorResourseId(colorBack);
                } else {
                    // 没有月报时显示空数据和示例评语
                    monthReportData = MonthReportData.fromJsonToMonthReportData(jsonObject);
                    tv_avg_month.setText("0分");
                    tv_all_month.setText("0分");
                    tv_rank_title.setText(R.string.excellent);
                    tv_rank_info.setText(R.string.more_than_zero);

                    // Builds a zero for every day of the shown month, so the chart still gets one
                    // x label per day.
                    int count1 = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < count1; i++) {
                        jsonArray.put(0);
                    }
                    setLcClose(lc_month_score, jsonArray);

                    //户外
                    mpv_outdoor.setValueText("0/120分钟");
                    mpv_outdoor.setPercentText("0");
                    mpv_outdoor.setMovePercent(0);
                    //光照
                    mpv_light.setValueText("0 lux" + "/36W lux");
                    mpv_light.setPercentText("0");
                    mpv_light.setMovePercent(0);
                    //步数
                    mpv_step.setValueText("0/12000步");
                    mpv_step.setPercentText("0");
                    mpv_step.setMovePercent(0);

                    //近负荷
                    mpv_fuhe.setValueText("0/18公斤");
                    mpv_fuhe.setPercentText("0");
                    mpv_fuhe.setMovePercent(0);

                    //不良体位
                    mpv_pose.setValueText("0/24次");
                    mpv_pose.setPercentText("0");
                    mpv_pose.setMovePercent(0);

                    //用眼时间
                    mpv_useeye.setValueText("0/240分钟");
                    mpv_useeye.setPercentText("0");
                    mpv_useeye.setMovePercent(0);

                    rankBackView.setBackColorResourseId(R.color.green_chart);

                    // Fixed sample text shown in place of a real suggestion.
                    tv_month_doctor.setText("示例：结合你上周的去逛档案及职能设备采集的数据，得知您的小朋友现在8岁，近视度数是200度，每天近距离用眼超过6小时，户外活动时间~~~");
                }
            }
        }.execute();
    }

    /**
     * Finds the views and binds the clicks for back, the weekly tab, both arrows, upload, predict
     * and share. It also prepares the share footer.
     */
    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_week_report_tap).setOnClickListener(this);
        myView.findViewById(R.id.iv_left_month).setOnClickListener(this);
        myView.findViewById(R.id.tv_upload_month).setOnClickListener(this);
        myView.findViewById(R.id.tv_yuce_month).setOnClickListener(this);
        myView.findViewById(R.id.iv_month_share).setOnClickListener(this);
        iv_right_month = (ImageView) myView.findViewById(R.id.iv_right_month);
        iv_right_month.setOnClickListener(this);

        tv_date_month_range = (TextView) myView.findViewById(R.id.tv_date_month_range);
        tv_avg_month = (TextView) myView.findViewById(R.id.tv_avg_month);
        tv_all_month = (TextView) myView.findViewById(R.id.tv_all_month);
        tv_month_doctor = (TextView) myView.findViewById(R.id.tv_month_doctor);

        lc_month_score = (LineChart) myView.findViewById(R.id.lc_month_score);

        tv_rank_title = (TextView) myView.findViewById(R.id.tv_rank_title);
        tv_rank_info = (TextView) myView.findViewById(R.id.tv_rank_info);

        rankBackView = (RankBackView) myView.findViewById(R.id.rankBackView);

        sv_month_report = (ScrollView) myView.findViewById(R.id.sv_month_report);

        mpv_outdoor = (MonthPercentView) myView.findViewById(R.id.mpv_outdoor);
        mpv_light = (MonthPercentView) myView.findViewById(R.id.mpv_light);
        mpv_step = (MonthPercentView) myView.findViewById(R.id.mpv_step);
        mpv_fuhe = (MonthPercentView) myView.findViewById(R.id.mpv_fuhe);
        mpv_pose = (MonthPercentView) myView.findViewById(R.id.mpv_pose);
        mpv_useeye = (MonthPercentView) myView.findViewById(R.id.mpv_useeye);

        // Inflated without a parent, so coverFooderShare has to measure it and lay it out by hand
        // before drawing.
        shareFooderView = View.inflate(getActivity(), R.layout.share_fooder_show, null);
        TextView tv_child_share = (TextView) shareFooderView.findViewById(R.id.tv_child_share);
        // An empty city leaves out the "from" part, and the footer then shows only the name.
        String come_city = ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city().length() < 1 ? ""
                : (getString(R.string.come_from) + ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city());
        tv_child_share.setText(getString(R.string.i_am) + ZenrivoKidsApplication.getApp().getChildInfo().getName() +
                "  " + come_city);
        RoundImageView riv_child = (RoundImageView) shareFooderView.findViewById(R.id.riv_child);
        ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), riv_child);
    }

    /**
     * Sets up the chart on every call. The first call creates the single data set and runs the
     * entry animation. Later calls only swap the y values and x labels of data set 0 and notify
     * the chart, so the animation does not repeat.
     */
    private void setLcClose(LineChart mLineChart, JSONArray data) {
        Log.e("jdjdjjd", data.toString());

        mLineChart.setOnChartValueSelectedListener(this);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        // no description text
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("You need to provide data for the chart.");
        // enable touch gestures
        mLineChart.setTouchEnabled(true);
        // disable scaling and dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);

        // The marker view appears over a point when it is tapped, since touch is enabled.
        MonthReportMarkView markView = new MonthReportMarkView(getActivity(), R.layout.markview_week_score);

        mLineChart.setMarkerView(markView);
        mLineChart.setDrawMarkerViews(true);
        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);
        XAxis xAxis = mLineChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The y axis is fixed to 0–100, the score range, so months with different values share one
        // scale.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(false);

        mLineChart.getAxisRight().setEnabled(false);

        // The point count comes from the calendar, not from data. Indexes past the end of data
        // give NaN from optDouble.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add("" + (i + 1));
        }

        // 把数据添加进去
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) data.optDouble(i);
            // A BarEntry serves as the Entry here, with i as its x index.
            yVals.add(new BarEntry(val, i));
        }

        // Reuse path, taken once the first call has attached data to the chart.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            set1.setDrawValues(false);
            set1.setmDrawNullCircle(false);
            mLineChart.getData().setXVals(xVals);
            mLineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(yVals, "");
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
            LineData lineData = new LineData(xVals, dataSets);
            // set data
            mLineChart.setData(lineData);
            // Animates along x for 2500 ms. It runs only when the data is first created.
            mLineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
            Legend l = mLineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        }
        mLineChart.invalidate();
    }

    @Override
    public boolean handleEvent(int event, Bundle data) {
        // Events are not handled here, and false is returned for each one.
        return false;
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_month: {
                // Calendar.add carries into the year, so January steps back to December of the
                // year before. Paging back has no lower bound.
                calendar.add(Calendar.MONTH, -1);
                setValue();
            }
            break;
            case R.id.iv_right_month: {
                // Same test as in setValue: at or past today's month the page stays put and a
                // toast says the last month is reached.
                if (calendar.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) >= Calendar.getInstance().get(Calendar.MONTH)) {
                    Toast.makeText(getActivity(), "您已翻到最后一月", Toast.LENGTH_SHORT).show();
                } else {
                    calendar.add(Calendar.MONTH, 1);
                    setValue();
                }
            }
            break;

            case R.id.tv_week_report_tap: {
                // Pops this fragment to return to the weekly report below it on the back stack.
                getFragmentManager().popBackStack();
            }
            break;

            case R.id.tv_upload_month: {
                AddFileFragment addFileFragment = new AddFileFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Swaps the activity's fl_main container. The back stack entry lets Back return to
                // this report.
                fragmentTransaction.replace(R.id.fl_main, addFileFragment, "addFile");
                fragmentTransaction.addToBackStack("refractiveArchives");
                fragmentTransaction.commit();
            }
            break;

            case R.id.tv_yuce_month: {
                HealthCalculateInforActivity.show(getActivity());
            }
            break;

            case R.id.iv_month_share: {
                // Stacks header, body and footer in that order. addBitmap scales the header and
                // footer to the body's width.
                Bitmap bitmap = addBitmap(coverHeaderShare(), scrollViewScreenShot(sv_month_report), coverFooderShare());
                UMImage image = new UMImage(getActivity(), bitmap);
                // The image is sent with quality-style compression.
                image.compressStyle = UMImage.CompressStyle.QUALITY;

                new ShareAction(getActivity()).withText("").withMedia(image)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
            break;

            case R.id.iv_back: {
                // Posts the back-to-index event before popping, so listeners learn of it while
                // this fragment is being removed.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                getFragmentManager().popBackStack();
            }
            break;
        }
    }

    /**
     * Inflates a new header on every call. UNSPECIFIED specs let it take its natural size, and
     * layout then gives it bounds. Without measure and layout a detached view has zero size and
     * its drawing cache holds nothing to capture.
     */
    public Bitmap coverHeaderShare() {
        View share_header = View.inflate(getActivity(), R.layout.share_header_show, null);
        share_header.destroyDrawingCache();//清除缓存
        //普通控件在initviews后，测量layout之后再获取宽高，
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        share_header.measure(w, h);
        //参数是左上右下坐标
        share_header.layout(0, 0, share_header.getMeasuredWidth(), share_header.getMeasuredHeight());
        share_header.setDrawingCacheEnabled(true);
        Bitmap bitmap = share_header.getDrawingCache(true);
        return bitmap;

    }

    public Bitmap coverFooderShare() {
        // Drops the cached bitmap from an earlier share, so the footer is drawn again on this
        // call.
        shareFooderView.destroyDrawingCache();
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        shareFooderView.measure(w, h);
        shareFooderView.layout(0, 0, shareFooderView.getMeasuredWidth(), shareFooderView.getMeasuredHeight());
        shareFooderView.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareFooderView.getDrawingCache(true);
        return bitmap;
    }

    /**
     * Sums the heights of the children to capture the whole scrollable content, not just the
     * visible part. It paints the children white so the image is not transparent, and that
     * background stays on them afterwards.
     */
    public static Bitmap scrollViewScreenShot(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the first and last bitmap by the middle one's width over their own, for example a
     * 720-wide header over a 1080-wide body is scaled by 1.5. It then draws the three one below
     * another on a canvas as tall as their sum.
     */
    private Bitmap addBitmap(Bitmap map1, Bitmap ii, Bitmap map2) {
        map1 = setImgSize(map1, (float) ii.getWidth()/ (float) map1.getWidth());
        map2 = setImgSize(map2, (float) ii.getWidth()/ (float) map2.getWidth());
        Bitmap bmp3 = Bitmap.createBitmap(map1.getWidth(), map1.getHeight() + ii.getHeight() + map2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp3);

        canvas.drawBitmap(map1, 0, 0, null);
        canvas.drawBitmap(ii, 0, map1.getHeight(), null);
        canvas.drawBitmap(map2, 0, map1.getHeight() + ii.getHeight(), null);
        return bmp3;
    }

    /**
     * Returns a new bitmap scaled by the same factor on both axes, with filtering on.
     */
    public Bitmap setImgSize(Bitmap bm, float size) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(size, size);
        return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


    /**
     * Every callback is empty, so nothing reacts to the share's start, result, error or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
