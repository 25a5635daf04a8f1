// Stand-in for the Meiqia customer-service SDK's MQUtils (show only): the Meiqia SDK is served by no
// registry reachable here. Shows the text as a short Toast.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.widget.Toast;

public class MQUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
