/*
 * Chart marker that shows only the highlighted value with the score suffix and hides both time
 * views on every refresh. The layout must contain tv_score, tv_time and tv_time_title, because
 * each is used without a null check. Zero offsets keep the chart's draw position.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NewReportNoTimeMarkView extends MarkerView {

    private TextView tvScore;
    private TextView tvTime;
    private TextView tvTimeTitle;


    public NewReportNoTimeMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The float is printed unrounded before the suffix, so 90 shows as "90.0分".
        tvScore.setText(e.getVal() + "分");
        // Visibility is reset on every refresh, not once in the constructor.
        tvTime.setVisibility(View.GONE);
        tvTimeTitle.setVisibility(View.GONE);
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
