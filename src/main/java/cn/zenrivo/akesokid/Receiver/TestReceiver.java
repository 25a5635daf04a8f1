/*
 * Handles push broadcasts by action. Registration, custom-message and notification-received
 * broadcasts are only logged. A tapped notification has its JSON extra parsed and routed: the
 * child id is always saved first. Then the "NewIndexActivity" preference flag decides the next
 * step. The action is either stored in shared preferences for later pickup, or acted on now by
 * opening the article web view or posting the chat event.
 */
package cn.zenrivo.akesokid.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.event.EventManager;

import org.json.JSONObject;

public class TestReceiver extends BroadcastReceiver {
    public String TAG = "TestReceiver";

    public TestReceiver() {
        Log.e("1","init");
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // The extras are read once up front; "data" holds the JSON payload string, which only the
        // notification-opened branch uses.
        Bundle bundle = intent.getExtras();
        String data = bundle.getString("cn.jpush.android.EXTRA");
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The registration id is only logged here; nothing stores it.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            Log.e("test", "说明系统中不存在这个activity");
            try {
                // If the payload is missing or not valid JSON, this throws, and the catch below
                // only prints the stack trace, so nothing is saved or opened.
                JSONObject js = new JSONObject(data);
                Log.e("js", js.toString());
                // This is written before the action is inspected, so it updates even for actions
                // other than "article" and "akesochat"; a payload without "child_id" stores 0.
                ZenrivoKidsApplication.getSharedPreferences().edit().putInt("last_child_id", js.optInt("child_id")).apply();

                // The flag defaults to false when it was never written, so in that case the
                // message is stored rather than acted on.
                if (!ZenrivoKidsApplication.getSharedPreferences().getBoolean("NewIndexActivity", false)) {

                    //NewIndexActivity没有打开就把消息存起来
                    if (js.optString("action").equals("article")) {
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("action", js.optString("action")).apply();
                        // The whole "data" object is stored as a JSON string; "action" and
                        // "actionData" are written with two separate apply calls.
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("actionData", js.optJSONObject("data").toString()).apply();
                    } else if (js.optString("action").equals("akesochat")) {
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("action", js.optString("action")).apply();
                        // For chat only "action" and the channel id are written, so "actionData"
                        // keeps whatever value it already had.
                        ZenrivoKidsApplication.getSharedPreferences().edit().putInt("jg_channel_id", js.optInt("channel_id", 0)).apply();
                        Log.e("sss", js.toString());
                    }
                } else {

                    //NewIndexActivity打开了就直接发指令过去
                    if (js.optString("action").equals("article")) {
                        // The title and url come from the payload's "data" object, and the whole
                        // object is passed along as well.
                        WebViewCommentActivity.show(context, js.optJSONObject("data").optString("title"), js.optJSONObject("data").optString("url")
                                , js.optJSONObject("data"));
                    } else if (js.optString("action").equals("akesochat")) {
                        // EVENT_CHAT_DEVICE is posted with a null payload, so the channel id must
                        // already be in preferences. A missing "channel_id" stores 0.
                        ZenrivoKidsApplication.getSharedPreferences().edit().putInt("jg_channel_id", js.optInt("channel_id", 0)).apply();
                        EventManager.getInstance().post(Config.Event.EVENT_CHAT_DEVICE, null);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("context", context.toString());

        } else {
            // Any other push action is logged and otherwise ignored.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
