// Stand-in for the Bugly crash reporting SDK (a service that can't be had here): it keeps the app id it was
// started with and every report it is given; nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
    public static final List<Throwable> REPORTED = new CopyOnWriteArrayList<>();
    private static String appId;

    /**
     * Context and isDebug are ignored here; Bugly itself starts crash capture.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static void postCatchedException(Throwable throwable) {
        REPORTED.add(throwable);
    }
}
