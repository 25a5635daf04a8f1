// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends ILineRadarDataSet<Entry> {

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawCubicEnabled();

    /** Whether an entry without a value (NaN) is marked by a hollow circle on the axis floor. */
    boolean isDrawNullCircleEnabled();

    /** The dash of the highlight lines, or null for solid lines. */
    DashPathEffect getDashPathEffectHighlight();
}
