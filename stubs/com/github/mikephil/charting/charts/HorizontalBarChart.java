// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A bar chart lying on its side: the x labels run down the left (x axis BOTTOM) and the bars grow
 * to the right. The left value axis stands on top, the right one at the bottom.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
