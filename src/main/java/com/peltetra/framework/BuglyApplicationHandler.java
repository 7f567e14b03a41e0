package com.peltetra.framework;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.Util.RayUtils;

/**
 * Starts Bugly with the manifest's bugly_app_id.
 */
public class BuglyApplicationHandler {
    public static void handler(Application application) {
        // The last argument is Bugly's debug flag, off here; the app id goes through
        // String.valueOf.
        CrashReport.initCrashReport(application, String.valueOf(RayUtils.getMetaValue(application, "bugly_app_id")), false);
    }
}
