/*
 * Shows one day's activity figures: a 25-bar hourly chart, labels for steps, calories and
 * distance, and a ring showing progress toward a step goal. onCreateView inflates the layout and
 * finds the views, but nothing is filled in at that point. setDailyModel stores the model and
 * calls setView, which fills the labels and the ring and passes the hourly array to setLcClose to
 * configure and fill the chart. The fragment acts as the chart's value-selection listener and as
 * the touch listener for its own root view.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.markView.NewWorkMarkView;
import cn.zenrivo.akesokid.constant.widget.MutiTextView;
import cn.zenrivo.akesokid.fragment.HealthReportNewFragment;
import cn.zenrivo.akesokid.view.EyeMarkPercent;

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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 运动量
 *
 */
public class WorkNumFragment extends BaseDailyFragment implements View.OnTouchListener, OnChartValueSelectedListener {
    /**
     * Root view inflated in onCreateView; initView finds each child view through it.
     */
    private View myView;
    BarChart bc_work_length;
    private MutiTextView mtv_worknum;
    private MutiTextView mtv_ka;
    private MutiTextView mtv_length;
    EyeMarkPercent emp_step;//步数眼圈
    DailyModel dailyModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root is inflated without a container's layout params and is
        // returned unattached.
        myView = inflater.inflate(R.layout.layout_worknum, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        bc_work_length = (BarChart) myView.findViewById(R.id.bc_work_length);
        mtv_worknum = (MutiTextView) myView.findViewById(R.id.mtv_worknum);
        mtv_ka = (MutiTextView) myView.findViewById(R.id.mtv_ka);
        mtv_length = (MutiTextView) myView.findViewById(R.id.mtv_length);
        emp_step = (EyeMarkPercent) myView.findViewById(R.id.emp_step);
    }


    /**
     * Needs both initView and setDailyModel to have run first, because it reads the view fields
     * and dailyModel. Numbers become text by joining them to an empty string.
     */
    private void setView() {
        setLcClose(bc_work_length, dailyModel.getStep_count_hour());
        mtv_worknum.setTextLeft(dailyModel.getStep_count() + "");
        mtv_worknum.setTextRight(getString(R.string.step));
        mtv_ka.setTextLeft(dailyModel.getCalorie() + "");
        mtv_ka.setTextRight(getString(R.string.ca));
        DecimalFormat df = new DecimalFormat("0.0");
        // Distance is divided by 1000 and printed with one decimal, so 3456 becomes 3.456 and is
        // shown as "3.5".
        mtv_length.setTextLeft(df.format(dailyModel.getStep_distance()/1000f) + "");
        mtv_length.setTextRight(getString(R.string.mile));
        // The ring takes a fraction, so a percent of 75 becomes 0.75.
        emp_step.setMovePercent(dailyModel.getStep_count_percent() / 100f);
        // At 100 percent or more a fixed string is shown. Below that, the text holds 12000 minus
        // the step count, so 9000 steps gives 3000 between the two strings.
        emp_step.setText(dailyModel.getStep_count_percent() >= 100 ?getString( R.string.keep_continue): getString(R.string.need_lot) + (12000 - dailyModel.getStep_count()) + getString(R.string.step));
        emp_step.setUnitValue(dailyModel.getStep_count()+"");
        emp_step.setSuggest(dailyModel.getStep_count_suggest());
    }

    /**
     * Turns off zoom and double-tap zoom, value labels and the right axis, then shows one bar per
     * hour from the first 24 values of array plus a 25th bar. It runs on every setDailyModel and
     * reuses the chart's existing data set when there is one.
     */
    private void setLcClose(BarChart bc_water, JSONArray array) {
        bc_water.setOnChartValueSelectedListener(this);
        bc_water.setDescription("");
        bc_water.setPinchZoom(false);
        bc_water.setDrawBarShadow(false);
        bc_water.setDrawGridBackground(false);
        bc_water.setDoubleTapToZoomEnabled(false);
        bc_water.setDrawValueAboveBar(false);
        //第一次marker
        NewWorkMarkView mv = new NewWorkMarkView(getActivity(), R.layout.markview_day_show);
        // set the marker to the chart
        bc_water.setMarkerView(mv);
        bc_water.setDrawMarkerViews(true);
        Legend l = bc_water.getLegend();
        l.setEnabled(false);
        // The legend is disabled just above, so these settings only show if it is enabled again.
        l = bc_water.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xl = bc_water.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);

        YAxis leftAxis = bc_water.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(30f);
        // The axis top is the peak from HealthReportNewFragment.getMax plus ten percent, so a peak
        // of 500 gives a top of 550. The bottom stays fixed at 0.
        leftAxis.setAxisMaxValue((float) (HealthReportNewFragment.getMax(array) + HealthReportNewFragment.getMax(array) * 0.1));
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        YAxis rightAxis = bc_water.getAxisRight();
        rightAxis.setEnabled(false);
        // Labels run from "00:00" to "24:00". Hours below 10 get a leading zero so each label has
        // two hour digits.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                xVals.add("0" + i + ":00");
            } else {
                xVals.add(i + ":00");
            }

        }
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // The 25 entries match the 25 labels one to one: x index i goes with label i.
        for (int i = 0; i < 25; i++) {
            if(i<24) {
                // Hours 0 to 23 are read from the JSON array by index, and optDouble does not
                // throw for a missing or non-numeric value.
                yVals1.add(new BarEntry((float) array.optDouble(i), i));
            }else {
                // The "24:00" slot has no source value and always gets a bar of height 0.1.
                yVals1.add(new BarEntry((float) 0.1, i));
            }
        }
        // On later calls the first data set is updated in place. The data object is notified
        // before the chart so the chart recomputes from the new values.
        if (bc_water.getData() != null && bc_water.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) bc_water.getData().getDataSetByIndex(0);
            set1.setDrawValues(false);
            set1.setYVals(yVals1);
            bc_water.getData().setXVals(xVals);
            bc_water.getData().notifyDataChanged();
            bc_water.notifyDataSetChanged();
        } else {
            // First call: a single blue data set with value labels off is wrapped in BarData
            // together with the hour labels.
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, getString(R.string.work_number));
            set1.setDrawValues(false);
            set1.setColor(getResources().getColor(R.color.main_bar_blue));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);
            data.setGroupSpace(80f);
            bc_water.setData(data);
        }
        bc_water.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setDailyModel(DailyModel model) {
        super.setDailyModel(model);
        this.dailyModel=model;
        setView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

}
