// Stand-in for the Adjust attribution SDK (a service that can't be had here): it keeps the app token it was
// started with and a device id made on this device; nothing is sent.
package com.adjust.sdk;

import android.content.Context;

import java.util.UUID;

public class Adjust {
    private static String appToken;
    private static String adid;

    public static synchronized void start(Context context, String token) {
        appToken = token;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getAppToken() {
        return appToken;
    }

    public static synchronized String getAdid() {
        return adid;
    }
}
