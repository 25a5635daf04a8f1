/*
 * Chart marker that shows the raw value of the highlighted entry and its hour as HH:00, with the x
 * index taken as the hour. Both offsets are 0, so the marker sits where the chart draws it.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NewReportMarkView extends MarkerView{

    private TextView tvScore;
    private TextView tvTime;


    public NewReportMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The float is concatenated without rounding, so 72.5 shows "72.5" and 80 shows "80.0".
        tvScore.setText(e.getVal() + "");

        // Indices below 10 get a leading zero: 3 becomes "03:00", 15 stays "15:00".
        String time = e.getXIndex() + ":00";
        if (e.getXIndex() < 10)
            time = "0" + e.getXIndex() + ":00";
        tvTime.setText(time);
    }

    @Override
    public int getXOffset(float v) {
        return 0;
    }

    @Override
    public int getYOffset(float v) {
        return 0;
    }
}
