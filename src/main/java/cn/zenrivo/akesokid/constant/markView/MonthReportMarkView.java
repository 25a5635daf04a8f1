/*
 * Chart marker for a month report. When a point is highlighted it shows the entry value and a
 * day-of-month label built from the x index. Both offsets are 0, so the chart's draw position is
 * used unshifted.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MonthReportMarkView extends MarkerView {

    TextView tvScore;
    TextView tvTime;


    public MonthReportMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvScore.setText(e.getVal() + "");
        String time = "";
        // The x index is zero-based, so index 0 shows "1日" and index 29 shows "30日". The value is
        // a float joined to a string, so 85 shows as "85.0".
        time = e.getXIndex() + 1 + "日";
        tvTime.setText(time);
    }

    @Override
    public int getXOffset(float xpos) {
        return 0;
    }
    @Override
    public int getYOffset(float ypos) {
        return 0;
    }
}
