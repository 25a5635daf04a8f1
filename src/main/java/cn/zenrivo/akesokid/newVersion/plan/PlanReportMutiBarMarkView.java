package cn.zenrivo.akesokid.newVersion.plan;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.json.JSONArray;

/**
 * Marker for the plan report's daily bars. It shows the key (the day) and the value of the
 * highlighted bar, read from the report's arrays at begin + x index.
 */
public class PlanReportMutiBarMarkView extends MarkerView {

    private TextView tvScore;
    private TextView tvTime;
    JSONArray valueArray;
    JSONArray keyArray;
    int begin = 0;

    public PlanReportMutiBarMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The full key is shown, while the x axis drops its first five characters.
        tvTime.setText(keyArray.optString(begin + e.getXIndex()));
        // optInt truncates the value and gives 0 when that position is missing.
        tvScore.setText(valueArray.optInt(begin + e.getXIndex()) + "");
    }

    /**
     * Must be called before any marker is shown. Otherwise refreshContent reads null arrays.
     */
    public void setMutiArray(int begin, JSONArray values, JSONArray keys) {
        valueArray = values;
        keyArray = keys;
        this.begin = begin;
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
