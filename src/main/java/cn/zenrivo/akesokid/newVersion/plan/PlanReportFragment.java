/*
 * Shows the report for one plan of the current child. onCreateView runs initView first, which
 * reads planId and planType from the arguments and picks the header texts and icon. It then runs
 * getSource, which builds GetTaskPlansId from that planId. On status 200 the day count is shown,
 * setType compares the average of task_data_values with base_data to pick an up or down display
 * and a percent, and setPlanBar draws the values as bars labelled from task_data_keys. setUpSource
 * and setDownSource colour the average green or red depending on whether a rise is good for that
 * plan type.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanReportFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    private View myView;
    private BarChart bc_plan_report;
    private TextView tv_number_day, tv_score_type, tv_percent;
    private String planType;
    Typeface tf;
    /**
     * Server plan id; stays 0 when no arguments are given.
     */
    private int planId = 0;
    private ImageView iv_score_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_plan_report, null);
        initView();
        // Must follow initView, which sets the planId and planType that the request and its
        // callback use.
        getSource();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        if (getArguments() != null) {
            planId = getArguments().getInt("planId", 0);
            // Defaults to one when the key is absent.
            planType = getArguments().getString("planType", "one");
        }
        bc_plan_report = (BarChart) myView.findViewById(R.id.bc_plan_report);
        tv_number_day = (TextView) myView.findViewById(R.id.tv_number_day);
        TextView tv_day = (TextView) myView.findViewById(R.id.tv_number_day);
        ImageView iv_type = (ImageView) myView.findViewById(R.id.iv_type);
        TextView tv_title = (TextView) myView.findViewById(R.id.tv_title);
        tv_percent = (TextView) myView.findViewById(R.id.tv_percent);
        iv_score_type = (ImageView) myView.findViewById(R.id.iv_type);
        tv_score_type = (TextView) myView.findViewById(R.id.tv_score_type);
        // Types one to four each set a title, icon and average label; any other value keeps the
        // layout's defaults.
        if (planType.equals("one")) {
            tv_day.setText(R.string.plan_one_title);
            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.eyemark_outdoor));
            tv_title.setText(R.string.average_outdoor);
        } else if (planType.equals("two")) {
            tv_day.setText(R.string.plan_two_title);
            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.eyemark_pose));
            tv_title.setText(R.string.average_pose);
        } else if (planType.equals("three")) {
            tv_day.setText(R.string.plan_three_title);
            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.eyemark_useeye));
            tv_title.setText(R.string.average_use_eye);
        } else if (planType.equals("four")) {
            tv_day.setText(R.string.plan_four_title);
            iv_type.setImageDrawable(getResources().getDrawable(R.drawable.eyemark_step));
            tv_title.setText(R.string.average_step);
        }

    }

    private void getSource() {
        // The dialog is dismissed after either branch of the response handler.
        ModuleDialog.getInstance().show(getActivity(), getString(R.string.loading_now), "");
        GetTaskPlansId getTaskPlansId = new GetTaskPlansId(planId, ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (jsonObject.optInt("status") == 200) {
                    Log.e("sss", jsonObject.toString());
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // The day count sits between a prefix and a suffix string; a missing
                    // days_count shows as 0.
                    tv_number_day.setText(getString(R.string.is_num) + jsonObject1.optInt("days_count", 0) + getString(R.string.seven_percent_day));
                    JSONArray jsonArrayValue = jsonObject1.optJSONArray("task_data_values");
                    JSONArray jsonArrayKey = jsonObject1.optJSONArray("task_data_keys");
                    // setType and setPlanBar read the same value array: the first for the average,
                    // the second for the bars.
                    setType(jsonArrayValue, jsonObject1.optInt("base_data", 0));
                    setPlanBar(bc_plan_report, jsonArrayValue, jsonArrayKey);
                } else {
                    // A non-200 reply shows the server's message and leaves the chart and figures
                    // unfilled.
                    Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
                ModuleDialog.getInstance().dismiss();
            }
        };
        getTaskPlansId.execute();
    }

    /**
     * Averages only the values above zero, for example [30, 0, 60] gives 90 / 2 = 45. With integer
     * division it then derives a percent capped at 100. At or above the base, the percent is
     * (avg-base)*100/base: avg 45 with base 30 gives 50. Below the base, it is
     * (base-avg)*100/base: base 40 with avg 30 gives 25.
     */
    private void setType(JSONArray jsonArray, int baseValue) {
        int maxNumber = 0;
        int number = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optInt(i) > 0) {
                number += jsonArray.optInt(i);
                maxNumber++;
            }
        }
        // With no positive value the average is 0, which also avoids dividing by zero.
        if (maxNumber == 0) {
            number = 0;
        } else {
            number = number / maxNumber;
        }
        int percent = 0;
        // An average equal to the base counts as up, with 0 percent.
        if (number >= baseValue) {
            if (baseValue == 0 && number == 0) {
                percent = 0;
            } else if (baseValue == 0) {
                percent = 100;
            } else {
                percent = (number - baseValue) * 100 / baseValue;
            }
            setUpSource(number);
        } else {
            // An average of 0 under a positive base gives 100, the same as the formula below
            // would.
            if (number == 0) {
                percent = 100;
            } else {
                percent = (baseValue - number) * 100 / baseValue;
            }
            setDownSource(number);
        }

        // Rises can exceed 100: average 90 with base 30 gives 200, which is shown as 100.
        if (percent > 100) {
            percent = 100;
        }
        tv_score_type.setText(getString(R.string.vs_with_before) + percent + "%");
    }

    /**
     * A rise is shown in green with good_up for types one and four, and in light red with bad_up
     * for two and three. Units are minutes for one and three, times for two and steps for four.
     */
    private void setUpSource(int number) {
        if (planType.equals("one")) {
            tv_percent.setTextColor(getResources().getColor(R.color.green_report));
            tv_percent.setText(number + getString(R.string.minute));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.good_up));
        } else if (planType.equals("two")) {
            tv_percent.setTextColor(getResources().getColor(R.color.light_red));
            tv_percent.setText(number + getString(R.string.times));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.bad_up));
        } else if (planType.equals("three")) {
            tv_percent.setTextColor(getResources().getColor(R.color.light_red));
            tv_percent.setText(number + getString(R.string.minute));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.bad_up));
        } else if (planType.equals("four")) {
            tv_percent.setTextColor(getResources().getColor(R.color.green_report));
            tv_percent.setText(number + getString(R.string.step));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.good_up));
        }
    }

    /**
     * Mirrors setUpSource for a fall: one and four turn light red, two and three turn green, each
     * with the matching down icon.
     */
    private void setDownSource(int number) {
        if (planType.equals("one")) {
            tv_percent.setTextColor(getResources().getColor(R.color.light_red));
            tv_percent.setText(number + getString(R.string.minute));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.good_down));
        } else if (planType.equals("two")) {
            tv_percent.setTextColor(getResources().getColor(R.color.green_report));
            tv_percent.setText(number + getString(R.string.times));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.bad_down));
        } else if (planType.equals("three")) {
            tv_percent.setTextColor(getResources().getColor(R.color.green_report));
            tv_percent.setText(number + getString(R.string.minute));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.bad_down));
        } else if (planType.equals("four")) {
            tv_percent.setTextColor(getResources().getColor(R.color.light_red));
            tv_percent.setText(number + getString(R.string.step));
            iv_score_type.setImageDrawable(getResources().getDrawable(R.drawable.good_down));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Pops only the top entry, returning to whichever screen added this one.
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Configures the chart and fills it on each response: one bar per value at its index, a left
     * axis from 0 to a rounded maximum, and x labels cut from the keys.
     */
    private void setPlanBar(BarChart mChart, JSONArray jsonArrayValue, JSONArray jsonArrayKey) {
        mChart.setOnChartValueSelectedListener(this);
        // no description text
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawValueAboveBar(false);
        PlanReportMutiBarMarkView mv = new PlanReportMutiBarMarkView(getActivity(), R.layout.markview_plan);
        mv.setMutiArray(0, jsonArrayValue, jsonArrayKey);
        // setMarkerView attaches the marker, and setDrawMarkerViews(true) lets it draw over a
        // highlighted bar.
        mChart.setMarkerView(mv);
        mChart.setDrawMarkerViews(true);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        Legend le = mChart.getLegend();
        le.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        le.setYOffset(0f);
        le.setYEntrySpace(0f);
        le.setTextSize(8f);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setTextSize(8f);
        xl.setTextColor(getResources().getColor(R.color.text_black));
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Starts at 10, so the axis top is at least 30 even when every value is small.
        int max = 10;
        float val1 = 0.0F;
        for (int i = 0; i < jsonArrayValue.length(); i++) {
            val1 = (float) jsonArrayValue.optDouble(i);
            // The maximum uses optInt, the integer part, so 59.8 counts as 59.
            if (jsonArrayValue.optInt(i) > max) {
                max = jsonArrayValue.optInt(i);
            }
            // Values strictly between 0 and 1 are drawn as 0. setType reads them through optInt as
            // 0, so they are not counted in the average either.
            if (val1 > 0 && val1 < 1) {
                val1 = 0;
            }
            yVals1.add(new BarEntry(val1, i));
        }
        // Rounds up to the next multiple of 30 strictly above max: 10 gives 30, 45 gives 60, and
        // an exact 60 gives 90.
        max = (max / 30 + 1) * 30;
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisMaxValue(max);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        ArrayList<String> xVal = new ArrayList<String>();
        for (int j = 0; j < jsonArrayKey.length(); j++) {
            // Each label drops the key's first five characters, so every key must be at least five
            // characters long or substring throws.
            xVal.add(jsonArrayKey.optString(j).substring(5));
        }
        // When the chart already holds data, the first data set is updated in place; otherwise a
        // new single set in main_bar_blue is built.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData()
                    .getDataSetByIndex(0);
            set1.setDrawValues(false);
            set1.setYVals(yVals1);
            mChart.getData().setXVals(xVal);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.work_number));
            set1.setDrawValues(false);
            set1.setColor(getResources().getColor(R.color.main_bar_blue));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVal, dataSets);
            data.setGroupSpace(80f);
            mChart.setData(data);
        }
        // Redraws with the new data on either path.
        mChart.invalidate();
    }
}
