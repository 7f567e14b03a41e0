package com.peltetra.framework;

import com.peltetra.framework.controller.impl.RSDKPlatform;

/**
 * Hands share plugins' results on to RSDKPlatform.
 */
public class ShareWrapper {
    /**
     * The adapter is not used; only the code and message go on.
     */
    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        RSDKPlatform.getInstance().onShareResult(code, msg);
    }
}
