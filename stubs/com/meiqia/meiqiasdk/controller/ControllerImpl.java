// Stand-in for the Meiqia customer-service SDK's ControllerImpl: the Meiqia SDK is served by no
// registry reachable here and its chat service can't be reached. It only keeps the context.
package com.meiqia.meiqiasdk.controller;

import android.content.Context;

public class ControllerImpl {

    private final Context context;

    public ControllerImpl(Context context) {
        this.context = context;
    }
}
