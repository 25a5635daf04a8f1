/*
 * Shows the user's latest left- and right-eye vision scores, each with a line chart of that eye's
 * history, and lets each side switch between naked and corrected values. Every onResume runs a
 * GetEyeRecord task. On status 200 the reply's data is parsed into eyeRecord, and setView fills
 * both sides with the naked values. The four tab TextViews then redraw one side through setLc,
 * which reuses a chart's existing data set after its first draw. All handlers share the last
 * loaded record, and tab clicks are ignored until one exists.
 */
package cn.zenrivo.akesokid.newVersion.eyeRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.Model.EyeRecord;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.markView.NormalMarkView;
import cn.zenrivo.akesokid.thread.v4.GetEyeRecord;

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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EyeRecordActivity extends Activity implements View.OnClickListener, OnChartValueSelectedListener {
    LineChart lc_left, lc_right;
    TextView tv_score_left, tv_score_right, tv_date_left, tv_date_right, tv_left_naked, tv_right_naked, tv_left_corrected, tv_right_corrected;
    /**
     * Null until the first successful load; onClick relies on this to ignore tab clicks before
     * data arrives.
     */
    EyeRecord eyeRecord;
    /**
     * Shows scores with exactly one decimal, matching the add screen.
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, EyeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_eye_record);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        lc_left = (LineChart) findViewById(R.id.lc_left);
        lc_right = (LineChart) findViewById(R.id.lc_right);
        tv_score_left = (TextView) findViewById(R.id.tv_score_left);
        tv_score_right = (TextView) findViewById(R.id.tv_score_right);
        tv_date_left = (TextView) findViewById(R.id.tv_date_left);
        tv_date_right = (TextView) findViewById(R.id.tv_date_right);
        tv_left_naked = (TextView) findViewById(R.id.tv_left_naked);
        tv_right_naked = (TextView) findViewById(R.id.tv_right_naked);
        tv_left_corrected = (TextView) findViewById(R.id.tv_left_corrected);
        tv_right_corrected = (TextView) findViewById(R.id.tv_right_corrected);
        // Only the four tab texts get listeners; the score and date views are display-only.
        tv_left_naked.setOnClickListener(this);
        tv_right_naked.setOnClickListener(this);
        tv_left_corrected.setOnClickListener(this);
        tv_right_corrected.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, not just in onCreate, means a record saved in
        // AddEyeRecordActivity shows up as soon as the user returns here.
        super.onResume();
        new GetEyeRecord() {
            @Override
            protected void onPostExecute(JSONObject ob) {
                super.onPostExecute(ob);
                Log.e("ob", ob.toString());
                if (ob.optInt("status") == 200) {
                    // A failed status keeps any earlier eyeRecord and views as they were and only
                    // shows the server message.
                    eyeRecord = EyeRecord.fromJsonToEyeRecord(ob.optJSONObject("data"));
                    setView();
                } else {
                    Toast.makeText(EyeRecordActivity.this, ob.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Resets both sides to the naked tab. The latest value is the last element of each array, and
     * both sides show the last entry of the shared date array, so the score and date arrays are
     * read as parallel and in the same order. The Os arrays feed the left views and the Od arrays
     * the right. Nothing is drawn when the id array is empty.
     */
    private void setView() {
        if (eyeRecord.getIdArray().length() != 0 && eyeRecord.getIdArray() != null) {
            //左眼最新一条记录
            tv_score_left.setText(df.format(eyeRecord.getNeckOsArray().optDouble(eyeRecord.getNeckOsArray().length() - 1)));
            tv_date_left.setText(eyeRecord.getDateArray().optString(eyeRecord.getDateArray().length() - 1));
            tv_left_naked.setTextColor(getResources().getColor(R.color.blue_week_report_text));
            tv_left_corrected.setTextColor(getResources().getColor(R.color.text_gray_deep));
            setLc(lc_left, eyeRecord.getNeckOsArray(), eyeRecord.getDateArray(), false);
            //右眼最新一条记录
            tv_date_right.setText(eyeRecord.getDateArray().optString(eyeRecord.getDateArray().length() - 1));
            tv_score_right.setText(df.format(eyeRecord.getNeckOdArray().optDouble(eyeRecord.getNeckOdArray().length() - 1)));
            tv_right_naked.setTextColor(getResources().getColor(R.color.blue_week_report_text));
            tv_right_corrected.setTextColor(getResources().getColor(R.color.text_gray_deep));
            setLc(lc_right, eyeRecord.getNeckOdArray(), eyeRecord.getDateArray(), false);
        }
    }

    /**
     * Configures lineChart for one eye and fills it with scoreArray plotted against date labels
     * taken from timeArray. The y axis is fixed at 4.0–5.5 in steps of 0.1, the same range the add
     * screen allows. Touch is on only so values can be selected; dragging and zooming are off.
     * When showStandard is true, a red dashed line is added at 4.8; the corrected tabs pass true.
     */
    private void setLc(LineChart lineChart, JSONArray scoreArray, JSONArray timeArray, boolean showStandard) {
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("您还没有视力检查记录");
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        //设置markerview
        NormalMarkView markerView = new NormalMarkView(this, R.layout.markview_score);
        lineChart.setMarkerView(markerView);
        lineChart.setDrawMarkerViews(true);
        //创建一条限制线
        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);
        //设置X轴属性
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.removeAllLimitLines();
        xAxis.setDrawLimitLinesBehindData(false);
        //设置左轴坐标
        YAxis leftAxis = lineChart.getAxisLeft();
        // Clearing limit lines first means switching from a corrected tab back to a naked one
        // removes the 4.8 line, and repeated redraws do not stack copies of it.
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMaxValue(5.5f);
        leftAxis.setAxisMinValue(4f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setGranularity(0.1f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        if (showStandard) {
            LimitLine correctScore = new LimitLine(4.8f, "视力标准");
            correctScore.setLineWidth(4f);
            correctScore.enableDashedLine(10f, 10f, 0f);
            correctScore.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            correctScore.setTextSize(10f);
            correctScore.setTextColor(getResources().getColor(R.color.red_chart));
            correctScore.setLineColor(getResources().getColor(R.color.red_chart));
            leftAxis.addLimitLine(correctScore);
        }
        leftAxis.setDrawLimitLinesBehindData(false);

        //Y轴没有右轴
        lineChart.getAxisRight().setEnabled(false);

        // Each label keeps the month and day parts of a hyphenated date, so "year-05-03" becomes
        // "05/03". With no scores, a single "0" label is used.
        ArrayList<String> xVals = new ArrayList<String>();
        if (scoreArray.length() != 0) {
            for (int i = 0; i < timeArray.length(); i++) {
                String str = timeArray.optString(i).split("-")[1] + "/" + timeArray.optString(i).split("-")[2];
                Log.e("str", str);
                xVals.add(str);
            }
        } else {
            xVals.add("0");
        }
        ArrayList<Entry> yVals = new ArrayList<>();
        // Each score becomes an entry whose x is its index, which lines it up with the label at
        // the same index. The loop runs over scoreArray, so any labels beyond the score count get
        // no point.
        for (int z = 0; z < scoreArray.length(); z++) {
            yVals.add(new BarEntry((float) scoreArray.optDouble(z), z));
        }

        LineDataSet set1;
        //已有数据集时只更新数据，否则新建数据集
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setYVals(yVals);
            lineChart.getData().setXVals(xVals);
            lineChart.notifyDataSetChanged();
        } else {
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
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(xVals, dataSets);
            lineChart.setData(data);
            lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
            // modify the legend ...
            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        }
        // Redraws with whichever data was set above, in both branches.
        lineChart.invalidate();
    }

    @Override
    public void onClick(View view) {
        // Back and add work at once; the four tabs need eyeRecord and are ignored until a load has
        // succeeded.
        if (eyeRecord == null && view.getId() != R.id.iv_back && view.getId() != R.id.tv_add) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                AddEyeRecordActivity.show(this);
                break;
            // Naked tabs redo one half of setView, reading that eye's naked array and turning its
            // naked tab blue.
            case R.id.tv_left_naked:
                tv_score_left.setText(df.format(eyeRecord.getNeckOsArray().optDouble(eyeRecord.getNeckOsArray().length() - 1)));
                tv_date_left.setText(eyeRecord.getDateArray().optString(eyeRecord.getDateArray().length() - 1));
                tv_left_naked.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                tv_left_corrected.setTextColor(getResources().getColor(R.color.text_gray_deep));
                setLc(lc_left, eyeRecord.getNeckOsArray(), eyeRecord.getDateArray(), false);
                break;

            case R.id.tv_right_naked:
                tv_date_right.setText(eyeRecord.getDateArray().optString(eyeRecord.getDateArray().length() - 1));
                tv_score_right.setText(df.format(eyeRecord.getNeckOdArray().optDouble(eyeRecord.getNeckOdArray().length() - 1)));
                tv_right_naked.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                tv_right_corrected.setTextColor(getResources().getColor(R.color.text_gray_deep));
                setLc(lc_right, eyeRecord.getNeckOdArray(), eyeRecord.getDateArray(), false);
                break;
            // Corrected tabs read the corrected arrays and pass true so the 4.8 line is drawn; the
            // date still comes from the shared date array.
            case R.id.tv_left_corrected:
                tv_date_left.setText(eyeRecord.getDateArray().optString(eyeRecord.getDateArray().length() - 1));
                tv_score_left.setText(df.format(eyeRecord.getCorrectedOsArray().optDouble(eyeRecord.getCorrectedOsArray().length() - 1)));
                tv_left_naked.setTextColor(getResources().getColor(R.color.text_gray_deep));
                tv_left_corrected.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                setLc(lc_left, eyeRecord.getCorrectedOsArray(), eyeRecord.getDateArray(), true);
                break;
            case R.id.tv_right_corrected:
                tv_date_right.setText(eyeRecord.getDateArray().optString(eyeRecord.getDateArray().length() - 1));
                tv_score_right.setText(df.format(eyeRecord.getCorrectedOdArray().optDouble(eyeRecord.getCorrectedOdArray().length() - 1)));
                tv_right_naked.setTextColor(getResources().getColor(R.color.text_gray_deep));
                tv_right_corrected.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                setLc(lc_right, eyeRecord.getCorrectedOdArray(), eyeRecord.getDateArray(), true);
                break;
        }
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }
}
