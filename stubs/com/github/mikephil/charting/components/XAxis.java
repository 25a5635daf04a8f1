// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.components;

/**
 * The axis of the x labels. On a horizontal bar chart it stands on the left (BOTTOM) or right (TOP).
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = -1;
    private int mSpaceBetweenLabels = 4;
    private int[] mTextColors;
    private boolean mUseTextColors;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Draws a label, then leaves out this many. Unset, the chart leaves out as many as needed to fit. */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    /** -1 when unset. */
    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    /** The least room between two labels, in characters. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = Math.max(0, characters);
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    /** When enabled, label i is drawn in colors[i] (cycled) instead of the text colour. */
    public void setTextColors(int[] colors, boolean enabled) {
        mTextColors = colors;
        mUseTextColors = enabled;
    }

    public int getLabelColor(int index) {
        if (mUseTextColors && mTextColors != null && mTextColors.length > 0) {
            return mTextColors[index % mTextColors.length];
        }
        return mTextColor;
    }
}
