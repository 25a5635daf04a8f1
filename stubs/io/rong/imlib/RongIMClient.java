// Stand-in for RongCloud IMLib 2.x RongIMClient (callbacks and error codes only): the RongCloud SDK
// is served by no registry reachable here and its IM service can't be reached, so every call that
// would reach it answers with SERVICE_UNAVAILABLE.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        SERVICE_UNAVAILABLE("聊天服务不可用");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }
}
