package cn.zenrivo.akesokid.newVersion.newDailyReport;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class MyBarDataSet extends BarDataSet {
    public MyBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    // one color per bar instead of cycling through the list
    @Override
    public int getColor(int index) {
        // An index past the end of the color list throws IndexOutOfBoundsException.
        return mColors.get(index);
    }
}
