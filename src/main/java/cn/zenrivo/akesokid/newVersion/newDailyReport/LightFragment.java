/*
 * Shows one day's light-exposure report: an hourly bar chart of light readings, several lux totals
 * and averages, UV figures and a percentage marker against a daily goal. onCreateView inflates the
 * layout and initView caches its widgets. Later, setDailyModel stores the model and calls setView,
 * which fills the text fields and hands the hourly JSON array to setLcLight to configure and
 * populate the chart. setDailyModel must therefore run only after onCreateView, because setView
 * writes to the widget fields that initView assigns.
 */
package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.Model.DailyModel;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.markView.NewLightMarkView;
import cn.zenrivo.akesokid.constant.widget.NewOutdoorProgressBar;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LightFragment extends BaseDailyFragment implements View
        .OnTouchListener, OnChartValueSelectedListener {
    /**
     * Root view inflated in onCreateView; initView finds every widget through it.
     */
    View myView;
    BarChart bc_light_intake;
    TextView mtv_light_intake_all,
            mtv_light_intake_day_all,
            mtv_light_intake_day_avg,
            mtv_light_intake_night_all,
            mtv_light_intake_night_avg,
            mtv_uv_all,
            mtv_uv_top;

    TextView tv_light_intake_avg;

    EyeMarkPercent emp_light;

    NewOutdoorProgressBar newOutdoorProgressBarLight;
    /**
     * Model from the latest setDailyModel call; setView reads every displayed figure from it.
     */
    DailyModel dailyModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // With a null parent, the layout params of the XML root are not resolved against the
        // container.
        myView = inflater.inflate(R.layout.layout_light, null);
        // Touches that reach the root view are consumed by onTouch.
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    /**
     * Caches the widget references from myView; this must happen before setView, which writes to
     * each of them.
     */
    private void initView() {
        bc_light_intake = (BarChart) myView.findViewById(R.id
                .bc_light_intake);
        tv_light_intake_avg = (TextView) myView.findViewById(R.id
                .tv_light_intake_avg);

        mtv_light_intake_all = (TextView) myView.findViewById(R.id
                .mtv_light_intake_all);
        mtv_light_intake_day_all = (TextView) myView.findViewById
                (R.id.mtv_light_intake_day_all);
        mtv_light_intake_day_avg = (TextView) myView.findViewById(R
                .id.mtv_light_intake_day_avg);
        mtv_light_intake_night_all = (TextView) myView.findViewById(R
                .id.mtv_light_intake_night_all);
        mtv_light_intake_night_avg = (TextView) myView.findViewById(R
                .id.mtv_light_intake_night_avg);
        mtv_uv_all = (TextView) myView.findViewById(R.id.mtv_uv_all);
        mtv_uv_top = (TextView) myView.findViewById(R.id.mtv_uv_top);
        emp_light = (EyeMarkPercent) myView.findViewById(R.id.emp_light);


    }


    private void setView() {
        setLcLight(bc_light_intake, dailyModel.getLux_hour());
        // Every lux figure uses the same rule: values of 10000 or more are shown divided by 10000
        // with a W suffix, and smaller ones as the plain number, so a reading of 8500 prints as
        // 8500.
        mtv_light_intake_all.setText(dailyModel.getLux_day() >= 10000 ?
                dailyModel.getLux_day() / 10000 + "W" : dailyModel
                .getLux_day() + "");
        tv_light_intake_avg.setText(dailyModel.getOut_time_lux() >=
                10000 ? dailyModel.getOut_time_lux() / 10000 + "W" :
                dailyModel.getOut_time_lux() + "");
        mtv_light_intake_day_all.setText(dailyModel
                .getLux_daytime() >= 10000 ? dailyModel.getLux_daytime()
                / 10000 + "W" : dailyModel.getLux_daytime() + "");
        mtv_light_intake_day_avg.setText(dailyModel
                .getLux_daytime_avg() >= 10000 ? dailyModel
                .getLux_daytime_avg() / 10000 + "W" : dailyModel
                .getLux_daytime_avg() + "");
        mtv_light_intake_night_all.setText(dailyModel
                .getLux_nighttime() >= 10000 ? dailyModel
                .getLux_nighttime() / 10000 + "W" : dailyModel
                .getLux_nighttime() + "");
        mtv_light_intake_night_avg.setText(dailyModel
                .getLux_nighttime_avg() >= 10000 ? dailyModel
                .getLux_nighttime_avg() / 10000 + "W" : dailyModel
                .getLux_nighttime_avg() + "");
        mtv_uv_all.setText(dailyModel.getUv_day() + "");
        mtv_uv_top.setText(dailyModel.getUv_max() + "");

        // The marker position is the daily goal percentage as a 0 to 1 fraction, so 75 becomes
        // 0.75.
        emp_light.setMovePercent((float) dailyModel
                .getLux_day_percent() / 100);
        // At 100 or more the keep_continue string is shown; otherwise the shortfall is appended,
        // so 75 gives the need_lot string followed by 25%.
        emp_light.setText(dailyModel.getLux_day_percent() >= 100 ?
                getString(R.string.keep_continue) : getString(R
                .string.need_lot) + (100 - dailyModel
                .getLux_day_percent()) + "%");
        // This threshold is 10000, the same as the other readings above.
        emp_light.setUnitValue(dailyModel.getOut_time_lux() >= 10000 ?
                dailyModel
                        .getOut_time_lux() / 10000 + "W" :
                dailyModel.getOut_time_lux() + "");
        emp_light.setSuggest(dailyModel.getLux_day_suggest());
    }


    /**
     * Sets the chart up for tap-to-inspect use, with no pinch or double-tap zoom and no value
     * labels on the bars, and a NewLightMarkView showing the tapped bar. It then fills the chart
     * from lightJSON, where array index i becomes the bar at hour i.
     */
    private void setLcLight(BarChart lcLight, JSONArray lightJSON) {
        lcLight.setOnChartValueSelectedListener(this);
        lcLight.setDescription("");
        lcLight.setPinchZoom(false);
        lcLight.setDrawBarShadow(false);
        lcLight.setDrawGridBackground(false);
        lcLight.setDoubleTapToZoomEnabled(false);
        lcLight.setDrawValueAboveBar(false);
        NewLightMarkView mv = new NewLightMarkView(getActivity(), R.layout
                .markview_day_show);
        lcLight.setMarkerView(mv);
        lcLight.setDrawMarkerViews(true);


        // The legend is switched off here, so the position, offset and text size set below take
        // effect only if it is enabled again.
        lcLight.getLegend().setEnabled(false);
        Legend l = lcLight.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xAxisMain = lcLight.getXAxis();
        xAxisMain.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisMain.setDrawGridLines(false);

        YAxis left = lcLight.getAxisLeft();
        left.setValueFormatter(new LargeValueFormatter());
        left.setDrawGridLines(true);
        left.setSpaceTop(30f);
        // The axis top is the getMax result for the same array plus 10% headroom, so 5000 gives
        // 5500 and the tallest bar stays below the top edge.
        left.setAxisMaxValue((float) (HealthReportNewFragment
                .getMax(lightJSON) + HealthReportNewFragment
                .getMax(lightJSON) * 0.1));
        left.setAxisMinValue(0f);
        left.setDrawLabels(true);
        left.setDrawAxisLine(false);// 没有左侧柱子线
        left.setDrawZeroLine(false);

        YAxis right = lcLight.getAxisRight();
        right.setEnabled(false);
        // X轴文字
        ArrayList<String> xValues = new ArrayList<>();

        // Builds 25 labels from 00:00 to 24:00; hours below 10 are zero-padded so every label has
        // the HH:00 form.
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                xValues.add("0" + i + ":00");
            } else {
                xValues.add(i + ":00");
            }
        }

        // 24 hourly bars plus a small placeholder bar at 24:00
        ArrayList<BarEntry> yValues = new ArrayList<>();

        for (int i = 0; i < 25; i++) {
            if (i < 24) {
                // optDouble yields NaN when the array holds no number at index i, so a short or
                // malformed array produces NaN bars rather than an exception.
                float val = (float) lightJSON.optDouble(i);
                yValues.add(new BarEntry(val, i));
            } else {
                yValues.add(new BarEntry(0.1f, i));
            }

        }
        // On later calls the existing first data set is updated in place, keeping its color and
        // label. Both the data and the chart are notified so that axes and ranges are recomputed.
        // The first call creates the data set instead.
        if (lcLight.getData() != null && lcLight.getData()
                .getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) lcLight.getData()
                    .getDataSetByIndex(0);
            set1.setDrawValues(false);
            set1.setYVals(yValues);
            lcLight.getData().setXVals(xValues);
            lcLight.getData().notifyDataChanged();
            lcLight.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yValues, getString(R.string
                    .light_number));
            set1.setDrawValues(false);
            // One color for all bars; with value labels off, the marker view is the only readout
            // of a bar's value.
            set1.setColor(getResources().getColor(R.color.main_bar_blue));
            List<IBarDataSet> dataSets
                    = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(xValues,
                    dataSets);
            data.setGroupSpace(80f);
            lcLight.setData(data);
        }

        // Forces a redraw so the new values and settings appear.
        lcLight.invalidate();

    }

    /**
     * Registered as the selection listener in setLcLight but empty; the marker view displays the
     * selected bar.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight
            h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Returning true consumes each touch that reaches the root view, so it is not handled further
     * or passed on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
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
     * Stores the model and redraws at once; each call replaces every displayed figure, and repeat
     * calls update the chart data in place.
     */
    @Override
    public void setDailyModel(DailyModel dailyModel) {
        super.setDailyModel(dailyModel);
        this.dailyModel = dailyModel;
        setView();

    }
}
