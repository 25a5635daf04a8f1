// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A value axis. The chart hands it the data's range; it works out the drawn range and the label
 * values from its own settings.
 */
public class YAxis extends AxisBase {

    private float mCustomMin = Float.NaN;
    private float mCustomMax = Float.NaN;
    private float mSpaceTop = 10f;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private float mGranularity = 0f;
    private boolean mDrawZeroLine = false;
    private int mZeroLineColor = Color.GRAY;
    private float mZeroLineWidth = Utils.convertDpToPixel(1f);
    private boolean mShowOnlyThree = false;
    private YAxisValueFormatter mFormatter;

    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 1f;
    private float[] mEntries = new float[0];
    private DecimalFormat mDefaultFormat = new DecimalFormat("0");

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    /** Room above the largest value, in percent of the range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    /**
     * The number of labels. Forced, exactly that many are spread evenly from the minimum to the
     * maximum; otherwise about that many are placed at round values.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(count, 25));
        mForceLabels = force;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /** The width in dp. */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = Utils.convertDpToPixel(width);
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }

    /** Labels only the first, middle and last label value. */
    public void setShowOnlyThree(boolean enabled) {
        mShowOnlyThree = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /**
     * Works out the drawn range and the label values. Unset, the minimum is 0 for data that is
     * not negative and the maximum leaves the top space above the data.
     */
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            range = Math.max(1f, Math.abs(dataMax));
        }
        float min = !Float.isNaN(mCustomMin) ? mCustomMin : (dataMin >= 0f ? 0f : dataMin - range * 0.1f);
        float max = !Float.isNaN(mCustomMax) ? mCustomMax : dataMax + range * mSpaceTop / 100f;
        if (max <= min) {
            if (Float.isNaN(mCustomMax)) {
                max = min + 1f;
            } else {
                min = max - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;

        float span = max - min;
        double interval;
        int count;
        double first;
        if (mForceLabels) {
            count = mLabelCount;
            interval = span / (count - 1);
            first = min;
        } else {
            double raw = span / mLabelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double norm = raw / magnitude;
            interval = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
            if (interval < mGranularity) {
                interval = mGranularity;
            }
            first = Math.ceil(min / interval - 1e-6) * interval;
            double last = Math.floor(max / interval + 1e-6) * interval;
            count = (int) Math.round((last - first) / interval) + 1;
            if (count < 1) {
                count = 0;
            }
        }
        mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            float v = (float) (first + i * interval);
            mEntries[i] = Math.abs(v) < span * 1e-6f ? 0f : v;
        }
        int decimals = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        mDefaultFormat = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The label values from the last calculate. */
    public float[] getEntries() {
        return mEntries;
    }

    public boolean isLabelShown(int index) {
        if (!mShowOnlyThree || mEntries.length <= 3) {
            return true;
        }
        return index == 0 || index == mEntries.length - 1 || index == mEntries.length / 2;
    }

    public String getFormattedLabel(int index) {
        float v = mEntries[index];
        return mFormatter != null ? mFormatter.getFormattedValue(v, this) : mDefaultFormat.format(v);
    }
}
