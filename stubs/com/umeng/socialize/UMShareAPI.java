// Stand-in for the Umeng share SDK's UMShareAPI: the Umeng SDK is served by no registry reachable
// here and the WeChat/QQ sign-in can't be reached. getPlatformInfo reports, on the main thread,
// onStart and then onError with a Throwable saying third-party sign-in is not available;
// onActivityResult has nothing to hand on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                // The action argument is not read by the callers.
                listener.onError(platform, 0, new Throwable("第三方登录不可用"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
