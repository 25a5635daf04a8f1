/*
 * Chart marker for hourly light readings. It shows the highlighted value as whole lux under a
 * localized label, and the hour from the x index as HH:00. Zero offsets leave the chart's draw
 * position unchanged.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NewLightMarkView extends MarkerView{


    private TextView tvScore;
    private TextView tvTime;

    public NewLightMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The (int) cast truncates, and "lux" follows with no space, so 320.6 shows as "320lux".
        tvScore.setText(getContext().getString(R.string.light_number) + "：" + (int) e.getVal() + "lux");
        // The hour is the raw x index, padded to two digits below 10: index 9 gives "09:00".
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
