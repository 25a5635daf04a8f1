/*
 * Shows one day's near-work load report: a five-bar chart of burden durations, one bar per fixed
 * category, each in its own color. It also shows a percentage marker with a risk text and a
 * suggestion. onCreateView inflates the layout and initView caches the chart and marker.
 * setDailyModel stores the model and calls setView, which packs the five durations into a
 * JSONArray and passes it to setLcLoad. setDailyModel must come after onCreateView, since setView
 * writes to the widgets that initView finds.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.fragment.HealthReportNewFragment;
import cn.zenrivo.akesokid.view.EyeMarkPercent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoadFragment extends BaseDailyFragment implements View
        .OnTouchListener, OnChartValueSelectedListener {
    View myView;
    private EyeMarkPercent emp_load;
    private BarChart bc_load;
    DailyModel dailyModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_load, null);
        // Touches that reach the root view are consumed by onTouch.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        emp_load = (EyeMarkPercent) myView.findViewById(R.id.emp_load);
        bc_load = (BarChart) myView.findViewById(R.id
                .bc_load);
    }

    /**
     * Configures the chart like the light chart but with five category bars. lightJSON holds up to
     * five durations, and index i is drawn as bar i under label i. Values appear only through the
     * NewLoadMarkView marker when a bar is tapped.
     */
    private void setLcLoad(BarChart lcLoad, JSONArray lightJSON) {
        lcLoad.setOnChartValueSelectedListener(this);
        lcLoad.setDescription("");
        lcLoad.setPinchZoom(false);
        lcLoad.setDrawBarShadow(false);
        lcLoad.setDrawGridBackground(false);
        lcLoad.setDoubleTapToZoomEnabled(false);
        lcLoad.setDrawValueAboveBar(false);
        NewLoadMarkView mv = new NewLoadMarkView(getActivity(), R.layout
                .markview_load_show);
        lcLoad.setMarkerView(mv);
        lcLoad.setDrawMarkerViews(true);


        lcLoad.getLegend().setEnabled(false);
        Legend l = lcLoad.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xAxisMain = lcLoad.getXAxis();
        xAxisMain.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisMain.setDrawGridLines(false);

        YAxis left = lcLoad.getAxisLeft();
        left.setValueFormatter(new LargeValueFormatter());
        left.setDrawGridLines(true);
        left.setSpaceTop(30f);
        // The axis top is the getMax result plus 20% headroom, so a maximum of 100 gives 120.
        left.setAxisMaxValue((float) (HealthReportNewFragment
                .getMax(lightJSON) + HealthReportNewFragment
                .getMax(lightJSON) * 0.2));
        left.setAxisMinValue(0f);

        left.setDrawLabels(true);
        left.setDrawAxisLine(false);// 没有左侧柱子线
        left.setDrawZeroLine(false);

        YAxis right = lcLoad.getAxisRight();
        right.setEnabled(false);
        // X轴文字
        ArrayList<String> xValues = new ArrayList<>();

        // Five fixed labels, matching the five durations that setView supplies in order from 1D to
        // 5D.
        xValues.add("5公斤");
        xValues.add("12公斤");
        xValues.add("18公斤");
        xValues.add("22公斤");
        xValues.add("27公斤");

        // missing values are shown as a small placeholder bar
        ArrayList<BarEntry> yValues = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            // setView always puts five values into the array, so with that caller every bar takes
            // real data; only a shorter array reaches the placeholder branch.
            if (i < lightJSON.length()) {
                float val = (float) lightJSON.optDouble(i);
                yValues.add(new BarEntry(val, i));
            } else {
                yValues.add(new BarEntry(0.1f, i));
            }

        }
        if (lcLoad.getData() != null && lcLoad.getData()
                .getDataSetCount() > 0) {
            // The cast relies on the chart's data having been created by the branch below, which
            // builds a MyBarDataSet.
            MyBarDataSet set1 = (MyBarDataSet) lcLoad.getData()
                    .getDataSetByIndex(0);
            set1.setDrawValues(false);
            set1.setYVals(yValues);
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // Colors are reapplied in the same order. MyBarDataSet.getColor returns the color at
            // the bar's index, so the list needs one entry per bar; these five entries map
            // one-to-one onto the five bars.
            colors.add(Color.parseColor("#" + "2fc14a"));
            colors.add(Color.parseColor("#" + "27adff"));
            colors.add(Color.parseColor("#" + "e5d40c"));
            colors.add(Color.parseColor("#" + "f5a623"));
            colors.add(Color.parseColor("#" + "cc4455"));
            set1.setColors(colors);
            lcLoad.getData().setXVals(xValues);
            lcLoad.getData().notifyDataChanged();
            lcLoad.notifyDataSetChanged();
        } else {
            // The first call builds the data set with the same per-index colors.
            MyBarDataSet set1 = new MyBarDataSet(yValues, getString(R
                    .string.work_number));
            set1.setDrawValues(false);
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#" + "2fc14a"));
            colors.add(Color.parseColor("#" + "27adff"));
            colors.add(Color.parseColor("#" + "e5d40c"));
            colors.add(Color.parseColor("#" + "f5a623"));
            colors.add(Color.parseColor("#" + "cc4455"));
//          动态设置颜色
            set1.setColors(colors);
            List<IBarDataSet> dataSets
                    = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(xValues,
                    dataSets);
            data.setGroupSpace(80f);
            lcLoad.setData(data);
        }

        lcLoad.invalidate();

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight
            h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Consumes each touch that reaches the root view, so it is not handled further or passed on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private void setView() {
        // Order matters: the 1D to 5D durations become bars 0 to 4, which lines them up with the
        // labels and colors in setLcLoad.
        JSONArray lightJSON = new JSONArray();
        lightJSON.put(dailyModel.getNearwork_burden_1D_duration());
        lightJSON.put(dailyModel.getNearwork_burden_2D_duration());
        lightJSON.put(dailyModel.getNearwork_burden_3D_duration());
        lightJSON.put(dailyModel.getNearwork_burden_4D_duration());
        lightJSON.put(dailyModel.getNearwork_burden_5D_duration());
        setLcLoad(bc_load, lightJSON);
        // The marker position is the burden percentage as a 0 to 1 fraction, so 40 becomes 0.4.
        // The text appends the same number, giving the danger_add_percent string followed by 40%.
        emp_load.setMovePercent((float) dailyModel
                .getNearwork_burden_percent() / 100);
        emp_load.setText(getString(R.string.danger_add_percent) +
                dailyModel.getNearwork_burden_percent() + "%");
        emp_load.setUnitValue(dailyModel.getNearwork_burden_day() + "");
        emp_load.setSuggest(dailyModel.getNearwork_burden_suggest());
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


    /**
     * Stores the model and redraws at once; repeat calls update the existing chart data in place.
     */
    @Override
    public void setDailyModel(DailyModel dailyModel) {
        super.setDailyModel(dailyModel);
        this.dailyModel = dailyModel;
        setView();
    }
}
