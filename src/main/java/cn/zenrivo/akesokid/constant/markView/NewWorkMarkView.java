/*
 * Chart marker for hourly step counts. It shows the highlighted value as whole steps with a
 * localized label and unit, and the x index as an HH:00 hour. Zero offsets keep it at the chart's
 * position.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NewWorkMarkView extends MarkerView {

    private TextView tvScore;
    private TextView tvTime;


    public NewWorkMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The (int) cast truncates, so 1520.7 steps shows as 1520.
        tvScore.setText(getContext().getString(R.string.work_number) + "：" + (int) e.getVal() + getContext().getString(R.string.step));
        // Single-digit hours get a leading zero: 5 gives "05:00".
        String time = e.getXIndex() + ":00";
        if (e.getXIndex() < 10)
            time = "0" + e.getXIndex() + ":00";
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
