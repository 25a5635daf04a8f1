// Stand-in for RongCloud IMKit 2.x RongUtils (dip2px only): the RongCloud SDK is served by no
// registry reachable here. Converts with the display density of the system resources.
package io.rong.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
