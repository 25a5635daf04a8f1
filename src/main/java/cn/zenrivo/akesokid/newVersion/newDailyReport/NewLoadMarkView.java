package cn.zenrivo.akesokid.newVersion.newDailyReport;

import android.content.Context;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Custom implementation of the MarkerView.
 */
public class NewLoadMarkView extends MarkerView {

  private TextView tvScore;
  private TextView tvType;
    public NewLoadMarkView(Context context, int layoutResource) {
      super(context, layoutResource);
      tvScore = (TextView) findViewById(R.id.tv_score);
      tvType = (TextView) findViewById(R.id.tv_type);

    }

  // callbacks everytime the MarkerView is redrawn, can be used to update the
  // content (user-interface)
  @Override
  public void refreshContent(Entry e, Highlight highlight) {
      // The cast truncates toward zero, so a value of 12.7 is shown as 12 followed by the minute
      // string.
      tvScore.setText((int)e.getVal()+getContext().getString(R.string.minute));
      // Labels follow the x index, one per load level from 1D to 5D as the five bars are.
      if(e.getXIndex()==0) {
          tvType.setText("放松");
      }else if(e.getXIndex()==1) {
          tvType.setText("低负荷");
      }else if(e.getXIndex()==2) {
          tvType.setText("中负荷");
      }else if(e.getXIndex()==3) {
          tvType.setText("高负荷");
      }else if(e.getXIndex()==4) {
          tvType.setText("超高负荷");
      }
  }

  /**
   * Zero offsets leave the marker unshifted from the highlighted point on both axes.
   */
  @Override
  public int getXOffset(float xpos) {
    return 0;
  }

  @Override
  public int getYOffset(float ypos) {
    return 0;
  }
}
