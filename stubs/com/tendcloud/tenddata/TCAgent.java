// Stand-in for the TalkingData analytics SDK's TCAgent: the SDK is served by no registry reachable
// here and its analytics service can't be reached. Page and session events have no effect.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
