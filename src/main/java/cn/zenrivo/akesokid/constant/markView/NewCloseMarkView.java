/*
 * Chart marker for hourly usage. It shows the highlighted value as whole minutes under a localized
 * label, and the hour taken from the x index as HH:00. Both offsets are 0, so the marker is drawn
 * at the position the chart passes in.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NewCloseMarkView extends MarkerView {

    private TextView tvScore;
    private TextView tvTime;


    public NewCloseMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The (int) cast truncates, so 45.8 shows as 45. It sits between the label and the minute
        // unit, after a full-width colon.
        tvScore.setText(getContext().getString(R.string.eye_useeye) + "：" + (int) e.getVal() + getContext().getString(R.string.minute));
        // The x index is used directly as the hour and zero-padded below 10, so 7 gives "07:00"
        // and 14 gives "14:00".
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
