// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves here;
// written from how this project calls it.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colour palettes.
 */
public final class ColorTemplate {

    /** Strong, well separated colours. */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(38, 166, 154), Color.rgb(255, 179, 0), Color.rgb(229, 57, 53), Color.rgb(30, 136, 229)
    };

    /** Soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(178, 235, 160), Color.rgb(255, 236, 153), Color.rgb(255, 204, 170),
            Color.rgb(170, 214, 255), Color.rgb(230, 190, 240)
    };

    private ColorTemplate() {
    }
}
