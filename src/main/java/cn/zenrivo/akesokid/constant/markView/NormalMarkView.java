/*
 * Chart marker that shows the highlighted value and hides the time row. It turns taps on its
 * content area into an index callback. Each refresh stores the entry's x index as the content
 * view's tag and attaches this class as both click and long-click listener. Either gesture then
 * reads the tag back and passes it to the OnClick set through setOnClick, if one is set. Both
 * offsets are 0.
 */
package cn.zenrivo.akesokid.constant.markView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.Model.EyeData;
import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class NormalMarkView extends MarkerView implements View.OnClickListener, View.OnLongClickListener {

    private TextView tvScore;
    private EyeData eyeData;
    private LinearLayout llTime;
    private LinearLayout llContent;


    public NormalMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvScore = (TextView) findViewById(R.id.tv_score);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

    }
    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The float is concatenated unrounded, so 80 shows as "80.0".
        tvScore.setText(e.getVal() + "");
        llTime.setVisibility(GONE);

        // Listeners and tag are set on every refresh, so the tag always holds the index of the
        // most recent highlight.
        llContent.setOnClickListener(this);
        llContent.setOnLongClickListener(this);
        // The int index is boxed to Integer here, and the click handlers cast it back.
        llContent.setTag(e.getXIndex());
    }

    public OnClick getOnClick() {
        return onClick;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Optional callback. While it is null, clicks and long clicks do nothing.
     */
    private OnClick onClick;

    @Override
    public void onClick(View view) {
        // Only ll_content is handled. The tag cast succeeds only after refreshContent has stored
        // an index.
        switch (view.getId()) {
            case R.id.ll_content:
                if(onClick!=null)
                onClick.onClick((Integer) view.getTag());
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long click reports the same index as a click.
        switch (view.getId()) {
            case R.id.ll_content:
                if(onClick!=null)
                onClick.onClick((Integer) view.getTag());
                break;
        }
        // Returning true consumes the long press, so no plain click is delivered after it.
        return true;
    }

    /**
     * Receives the x index of the entry that was highlighted when the content was tapped.
     */
    public interface OnClick {
        public void onClick(int index);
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
