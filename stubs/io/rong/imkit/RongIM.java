// Stand-in for RongCloud IMKit 2.x RongIM: the RongCloud SDK is served by no registry reachable here
// and its IM service can't be reached. connect and every send answer on the main thread through
// their callback's onError with RongIMClient.ErrorCode.SERVICE_UNAVAILABLE; the user-info settings
// are only stored.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean userInfoCached;
    private boolean messageAttachedUserInfo;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(RongIMClient.ErrorCode.SERVICE_UNAVAILABLE);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        userInfoCached = isCacheUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message, RongIMClient.ErrorCode.SERVICE_UNAVAILABLE);
            }
        });
    }

    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final RongIMClient.SendImageMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message, RongIMClient.ErrorCode.SERVICE_UNAVAILABLE);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
