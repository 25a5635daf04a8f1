package cn.zenrivo.akesokid.constant;

import android.content.Context;

public class DensityUtil {

    /**
     * Adding 0.5 rounds positive results to the nearest pixel: 4 dp at density 2.75 is 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
