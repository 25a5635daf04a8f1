// Stand-in for DecoView's SeriesItem (com.hookedonplay:decoviewlib, which no registry serves here):
// one arc of a DecoView: its colour, value range, start value, line width, the interpolator its
// moves use and the time a move across the whole range takes.
package com.hookedonplay.decoviewlib.charts;

import android.view.animation.Interpolator;

/**
 * Built only through Builder, whose build() copies its fields into an item that never changes;
 * unset fields give a range of 0 to 100 starting at 0, width 30 and a 1000 ms spin, and with no
 * interpolator DecoView keeps the animator's own.
 */
public class SeriesItem {

    private final int mColor;
    private final float mMinValue;
    private final float mMaxValue;
    private final float mInitialValue;
    private final float mLineWidth;
    private final Interpolator mInterpolator;
    private final long mSpinDuration;

    private SeriesItem(Builder builder) {
        mColor = builder.mColor;
        mMinValue = builder.mMinValue;
        mMaxValue = builder.mMaxValue;
        mInitialValue = builder.mInitialValue;
        mLineWidth = builder.mLineWidth;
        mInterpolator = builder.mInterpolator;
        mSpinDuration = builder.mSpinDuration;
    }

    public int getColor() {
        return mColor;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public float getInitialValue() {
        return mInitialValue;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    public long getSpinDuration() {
        return mSpinDuration;
    }

    public static class Builder {
        private final int mColor;
        private float mMinValue = 0;
        private float mMaxValue = 100;
        private float mInitialValue = 0;
        private float mLineWidth = 30;
        private Interpolator mInterpolator;
        private long mSpinDuration = 1000;

        public Builder(int color) {
            mColor = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            mMinValue = minValue;
            mMaxValue = maxValue;
            mInitialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            mLineWidth = lineWidth;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public Builder setSpinDuration(long spinDuration) {
            mSpinDuration = spinDuration;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
