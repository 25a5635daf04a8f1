/*
 * Shows one day's near-distance eye-use data as a 25-bar hourly chart plus an EyeMarkPercent gauge
 * with a percentage, a total and a suggestion. onCreateView inflates the layout and looks up both
 * views. Data arrives only through setDailyModel, which stores the model and at once calls setView
 * to fill the chart and gauge, so setDailyModel has to follow onCreateView. The root view consumes
 * every touch, and the chart selection callbacks do nothing.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.markView.NewCloseMarkView;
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

import java.util.ArrayList;

import org.json.JSONArray;

public class CloseFragment extends BaseDailyFragment implements View.OnTouchListener, OnChartValueSelectedListener {
    /**
     * Root view inflated in onCreateView; initView finds the chart and gauge inside it.
     */
    View myView;
    /**
     * This field hides the base class field. setDailyModel writes this one, and getDailyModel is
     * overridden to return it.
     */
    DailyModel dailyModel;
    private EyeMarkPercent emp_close;
    // 近距离用眼时长
    BarChart bc_light_close_distance;

    /**
     * 生命周期中的基础语句
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the returned view to the
        // container itself.
        myView = inflater.inflate(R.layout.layout_close, null);
        // onTouch returns true, so touches on the root are consumed there.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    /**
     * 获取控件
     */
    private void initView() {
        bc_light_close_distance = (BarChart) myView.findViewById(R.id.bc_light_close_distance);
        emp_close = (EyeMarkPercent) myView.findViewById(R.id.emp_close);
    }

    /**
     * Needs initView to have run and dailyModel to be non-null, since it dereferences both views
     * and the model.
     */
    private void setView() {
        setLcClose(bc_light_close_distance, dailyModel.getNearwork_hour());
        // The percentage is scaled to a fraction for the gauge, e.g. 35 becomes 0.35f.
        emp_close.setMovePercent(dailyModel.getNearwork_percent() / 100.0f);
        emp_close.setText(getString(R.string.danger_add_percent) + dailyModel.getNearwork_percent() + "%");
        emp_close.setUnitValue(dailyModel.getNearwork_total() + "");
        emp_close.setSuggest(dailyModel.getNearwork_suggest());
    }

    /**
     * 近距离用眼时长  MPChart版
     * 为近距离用眼BarChart设置值
     *
     * @param lightOnBarChart
     */
    private void setLcClose(BarChart lightOnBarChart, JSONArray numberss) {
        // Registers this fragment, whose selection callbacks are empty, so tapping a bar only
        // shows the marker view.
        lightOnBarChart.setOnChartValueSelectedListener(this);
        lightOnBarChart.setDescription("");
        lightOnBarChart.setPinchZoom(false);
        //柱状图阴影
        lightOnBarChart.setDrawBarShadow(false);


        //设置表格背景
        lightOnBarChart.setDrawGridBackground(false);
        lightOnBarChart.setDoubleTapToZoomEnabled(false);
        //柱状图每个柱顶部文字
        lightOnBarChart.setDrawValueAboveBar(false);
        //设置marker view
        lightOnBarChart.setMarkerView(new NewCloseMarkView(getActivity(), R.layout.markview_day_show));
        //是否点击之后显示marker view
        lightOnBarChart.setDrawMarkerViews(true);


        // The legend is disabled, so the position, offset, spacing and size settings below have no
        // visible effect.
        lightOnBarChart.getLegend().setEnabled(false);
        Legend legend = lightOnBarChart.getLegend();
        //图例方式
        //右边在里面
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);

        legend.setYOffset(0f);
        //图例内最小的边距数
        legend.setYEntrySpace(0f);

        legend.setTextSize(8f);

        //x轴的设置
        XAxis xAxis = lightOnBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        //左侧表格的设置 y轴
        YAxis leftAxis = lightOnBarChart.getAxisLeft();
        //设置y轴的定义数字格式
        leftAxis.setValueFormatter(new LargeValueFormatter());
        //是否画y轴上的线
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(30f);
        // The y axis is fixed to a range of 0 to 60 instead of scaling to the data.
        leftAxis.setAxisMaxValue(60f);
        leftAxis.setAxisMinValue(0f);
        //是否设置y轴的label
        leftAxis.setDrawLabels(true);
        //是否设置y轴和折线图的分割线
        leftAxis.setDrawAxisLine(false);

        leftAxis.setDrawZeroLine(false);

        //右侧的YAxis不显示
        lightOnBarChart.getAxisRight().setEnabled(false);

        //标题（x轴上的左右的）
        ArrayList<String> xValues = new ArrayList<String>();
        // Builds 25 labels, "00:00" through "24:00", zero-padding hours below 10, e.g. 9 becomes
        // "09:00".
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                xValues.add("0" + i + ":00");
            } else {
                xValues.add(i + ":00");
            }
        }
        //标题（柱顶部的）

        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        float val1;
        // The first 24 bars come from the JSONArray by index, and optDouble yields NaN for a
        // missing or non-numeric element. The 25th bar, at "24:00", is always 0.1.
        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                val1 = (float) numberss.optDouble(i);
                yValues.add(new BarEntry(val1, i));
            } else {
                yValues.add(new BarEntry(0.1f, i));
            }
        }
        // If the chart already has a data set, from an earlier setDailyModel call, its y values
        // and x labels are replaced and both the data and the chart are notified. Otherwise a new
        // data set and BarData are created.
        if (lightOnBarChart.getData() != null &&
                lightOnBarChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) lightOnBarChart.getData().getDataSetByIndex(0);
            set1.setDrawValues(false);
            set1.setYVals(yValues);
            lightOnBarChart.getData().setXVals(xValues);
            lightOnBarChart.getData().notifyDataChanged();
            lightOnBarChart.notifyDataSetChanged();
        } else {
            //柱的自定义表格
            BarDataSet set1;
            // The data-set label comes from a string resource, but with the legend disabled it is
            // not drawn.
            set1 = new BarDataSet(yValues, getString(R.string.eye_useeye));
            //是否在柱上显示数字
            set1.setDrawValues(false);
            //柱的颜色
            set1.setColor(getResources().getColor(R.color.main_bar_blue));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData dataModel = new BarData(xValues, dataSets);
            //组之间的宽度
            dataModel.setGroupSpace(80f);
            lightOnBarChart.setData(dataModel);
        }


        //重绘图表
        lightOnBarChart.invalidate();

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
    public void setDailyModel(DailyModel dailyModel) {
        // Writes the subclass field that getDailyModel returns, then refreshes the views right
        // away.
        this.dailyModel = dailyModel;
        setView();
    }

    @Override
    public DailyModel getDailyModel() {
        return dailyModel;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Returning true consumes every touch event delivered to the root view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
