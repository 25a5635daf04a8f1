package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.view.EyeMarkPercent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Daily report page of a mark and an hourly bar chart (layout_daily_hours). setDailyModel of a
 * page fills the views found in onCreateView, so it must not be called before the view exists.
 */
abstract class HourBarsFragment extends BaseDailyFragment implements View.OnTouchListener {
    EyeMarkPercent emp_daily;
    BarChart bc_daily;
    /**
     * String resources of the mark's title and of the unit of its value.
     */
    private int title, unit;

    HourBarsFragment(int title, int unit) {
        this.title = title;
        this.unit = unit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.layout_daily_hours, null);
        // Touches on the page's own background stop here and do not reach views behind it.
        myView.setOnTouchListener(this);
        emp_daily = (EyeMarkPercent) myView.findViewById(R.id.emp_daily);
        bc_daily = (BarChart) myView.findViewById(R.id.bc_daily);
        emp_daily.setTitle(getString(title));
        emp_daily.setUnit(getString(unit));
        return myView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * One bar per hour, 00:00 to 23:00, from hours[0..23]; a missing hour counts 0. The empty
     * 24:00 slot closes the axis like on the other daily pages.
     */
    BarDataSet hourSet(JSONArray hours, int label, int color) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            entries.add(new BarEntry(i < 24 ? (float) hours.optDouble(i, 0) : 0f, i));
        }
        BarDataSet set = new BarDataSet(entries, getString(label));
        set.setColor(getResources().getColor(color));
        set.setDrawValues(false);
        return set;
    }

    /**
     * Shows the sets side by side per hour on a 0 to axisMax scale; a legend only when there is
     * more than one set.
     */
    void setBars(MarkerView markerView, float axisMax, IBarDataSet... sets) {
        bc_daily.setDescription("");
        bc_daily.setPinchZoom(false);
        bc_daily.setDoubleTapToZoomEnabled(false);
        bc_daily.setDrawBarShadow(false);
        bc_daily.setDrawGridBackground(false);
        bc_daily.setDrawValueAboveBar(false);
        bc_daily.setMarkerView(markerView);
        bc_daily.setDrawMarkerViews(true);
        bc_daily.getLegend().setEnabled(sets.length > 1);
        bc_daily.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bc_daily.getXAxis().setDrawGridLines(false);
        bc_daily.getAxisLeft().setAxisMinValue(0f);
        bc_daily.getAxisLeft().setAxisMaxValue(axisMax);
        bc_daily.getAxisRight().setEnabled(false);
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            xVals.add((i < 10 ? "0" + i : "" + i) + ":00");
        }
        BarData data = new BarData(xVals, Arrays.asList(sets));
        data.setGroupSpace(80f);
        bc_daily.setData(data);
        bc_daily.invalidate();
    }
}
