package com.peltetra.framework;

import com.peltetra.framework.controller.impl.RSDKPlatform;

/**
 * Hands push plugins' results on to RSDKPlatform.
 */
public class PushWrapper {
    /**
     * The adapter is not used; only the code and message go on.
     */
    public static void onActionResult(InterfacePush adapter, int code, String msg) {
        RSDKPlatform.getInstance().onPushResult(code, msg);
    }
}
