package com.cyroza.utils;

import android.util.Log;

/**
 * The tracker's warning and operation log.
 */
public class PTDebug {
    private static final String TAG = "PTDebug";

    /**
     * Warnings go out at warn level and operations at debug level, under the tag PTDebug unless
     * one is given.
     */
    public static void log_warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void log_warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void log_warning(Throwable tr) {
        Log.w(TAG, tr);
    }

    public static void log_operation(String msg) {
        Log.d(TAG, msg);
    }
}
