// Stand-in for the Meiqia customer-service SDK's MQIntentBuilder: the Meiqia SDK is served by no
// registry reachable here and its chat service can't be reached. build() returns an Intent for
// MQUnavailableActivity, which only says customer service is not available; the settings travel
// as extras.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQUnavailableActivity;

import java.util.HashMap;
import java.util.Map;

public class MQIntentBuilder {

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQUnavailableActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra("customizedId", customizedId);
        return this;
    }

    public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
        intent.putExtra("clientInfo", new HashMap<>(clientInfo));
        return this;
    }

    public MQIntentBuilder setScheduledGroup(String groupId) {
        intent.putExtra("scheduledGroup", groupId);
        return this;
    }

    public MQIntentBuilder setPreSendTextMessage(String text) {
        intent.putExtra("preSendText", text);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
