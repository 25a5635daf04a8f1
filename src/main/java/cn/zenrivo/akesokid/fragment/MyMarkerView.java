package cn.zenrivo.akesokid.fragment;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Custom implementation of the MarkerView.
 * 
 */
public class MyMarkerView extends MarkerView {

	private TextView mContentTv;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		mContentTv = (TextView) findViewById(R.id.tv_mark);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update
	// the content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The empty-string concatenation turns the float into its default text, for example 3.5
		// becomes "3.5".
		mContentTv.setText("" + e.getVal()); // set the entry-value as the display text
	}

	@Override
	public int getXOffset(float xpos) {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
