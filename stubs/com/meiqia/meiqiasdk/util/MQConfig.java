// Stand-in for the Meiqia customer-service SDK's MQConfig: the Meiqia SDK is served by no registry
// reachable here. The registered controller is only stored.
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.controller.ControllerImpl;

public class MQConfig {

    private static ControllerImpl controller;

    public static void registerController(ControllerImpl controllerImpl) {
        controller = controllerImpl;
    }
}
