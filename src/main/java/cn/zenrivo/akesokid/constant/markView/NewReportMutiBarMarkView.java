/*
 * Marker for a two-series hourly bar chart. It does not show the entry value; it reads indoor and
 * outdoor minutes from the two JSON arrays set by setMutiArray. Both arrays are indexed by
 * beginTime plus the x index, which also gives the HH:00 label. setMutiArray must be called before
 * the first highlight, because both arrays start out null.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.json.JSONArray;

public class NewReportMutiBarMarkView extends MarkerView {

    private TextView tvIndoorTime;
    private TextView tvOutDoorTime;
    private TextView tvTime;
    JSONArray outArray;
    JSONArray inArray;
    /**
     * The hour of x index 0. It stays 0 until setMutiArray changes it.
     */
    int beginTime = 0;

    public NewReportMutiBarMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvIndoorTime = (TextView) findViewById(R.id.tv_indoor_time);
        tvOutDoorTime = (TextView) findViewById(R.id.tv_outdoor_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Example: beginTime 6 and x index 2 give hour 8, so the label is "08:00" and both arrays
        // are read at index 8.
        String time = (beginTime + e.getXIndex()) + ":00";
        if (beginTime + e.getXIndex() < 10)
            time = "0" + (beginTime + e.getXIndex()) + ":00";

        tvTime.setText(time);
        // optInt returns 0 for an index past the array end or a non-numeric value, so missing
        // hours show 0 minutes.
        tvIndoorTime.setText(inArray.optInt(beginTime + e.getXIndex()) + getContext().getString(R.string.minute));
        tvOutDoorTime.setText(outArray.optInt(beginTime + e.getXIndex()) + getContext().getString(R.string.minute));

    }

    /**
     * Both arrays must be indexed by absolute hour (begin plus x index), not by bar position.
     */
    public void setMutiArray(int begin, JSONArray out, JSONArray in) {
        outArray = out;
        inArray = in;
        beginTime = begin;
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
