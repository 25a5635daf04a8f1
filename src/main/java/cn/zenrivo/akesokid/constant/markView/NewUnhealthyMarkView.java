/*
 * Chart marker for hourly counts of poor posture. It shows the highlighted value as a whole count
 * between a localized label and a times unit, and the hour from the x index as HH:00. Both offsets
 * are 0.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NewUnhealthyMarkView extends MarkerView{

    private TextView tvScore;
    private TextView tvTime;


    public NewUnhealthyMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The (int) cast truncates, so 3.9 shows as 3 times.
        tvScore.setText(getContext().getString(R.string.bad_use_pose) + "：" + (int) e.getVal() + getContext().getString(R.string.times));
        // The x index is the hour: 0 gives "00:00" and 23 gives "23:00".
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
