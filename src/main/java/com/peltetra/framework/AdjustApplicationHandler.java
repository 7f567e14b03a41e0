package com.peltetra.framework;

import android.app.Application;

import com.adjust.sdk.Adjust;

import org.cocos2dx.javascript.Util.RayUtils;

/**
 * Starts Adjust with the manifest's adjust_app_token.
 */
public class AdjustApplicationHandler {
    public static void handler(Application application) {
        // String.valueOf turns a non-string meta value, such as a number, into text.
        Adjust.start(application, String.valueOf(RayUtils.getMetaValue(application, "adjust_app_token")));
    }
}
