/*
 * Chart marker for a week report. It shows the highlighted value and maps x indices 0 to 6 to
 * weekday labels from Monday to Sunday. Both offsets are 0, so the marker is drawn at the chart's
 * point.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class WeekReportMarkView extends MarkerView {

    TextView tvScore;
    TextView tvTime;


    public WeekReportMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The score is set before the switch, so it updates even when the index is out of range.
        tvScore.setText(e.getVal() + "");
        String time = "";
        // Index 0 is Monday and 6 is Sunday, so the chart's x axis must start on Monday.
        switch (e.getXIndex()) {
            case 0:
                time = "周一";
                break;
            case 1:
                time = "周二";
                break;
            case 2:
                time = "周三";
                break;
            case 3:
                time = "周四";
                break;
            case 4:
                time = "周五";
                break;
            case 5:
                time = "周六";
                break;
            case 6:
                time = "周日";
                break;

            // Because the method returns here after the score is set, an index such as 7 shows a
            // new score beside the day label of an earlier highlight.
            default:
                // keep the previous text for indexes outside the week
                return;
        }

        // Reached only for indices 0 to 6.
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
