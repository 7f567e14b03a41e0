package com.peltetra.framework;

import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKUser;

/**
 * Hands social plugins' results on to RSDKPlatform.
 */
public class SocialWrapper {
    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        // The adapter is not used; only the code and message go on.
        RSDKPlatform.getInstance().onSocialResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceSocial adapter, String funcName, String msg) {
        // Sent to RSDKUser under funcName, with no plugin id added.
        RSDKUser.onCustomFunctionCallBack(funcName, msg);
    }
}
