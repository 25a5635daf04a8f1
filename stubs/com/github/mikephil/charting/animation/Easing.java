// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for the chart animations.
 */
public final class Easing {

    private Easing() {
    }

    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuad {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
            }
        },
        EaseInOutQuart {
            @Override
            public float getInterpolation(float t) {
                float u = 1f - t;
                return t < 0.5f ? 8f * t * t * t * t : 1f - 8f * u * u * u * u;
            }
        }
    }
}
