package com.cyroza.utils;

import android.util.Log;

/**
 * Tagged logging, and the trace id of the action in progress (created per action, cleared before the next).
 */
public class PTLog {
    /**
     * One trace id for all instances and threads; empty while no action is in progress.
     */
    private static String sTraceId = "";
    private final String mTag;

    private PTLog(String tag) {
        mTag = tag;
    }

    public static PTLog tag(String tag) {
        return new PTLog(tag);
    }

    public static synchronized void createTraceId(String action) {
        // E.g. createTraceId("login") gives "login-" followed by the current epoch millis.
        sTraceId = action + "-" + System.currentTimeMillis();
    }

    public static synchronized void cleanTraceId() {
        sTraceId = "";
    }

    public static synchronized String getTraceId() {
        return sTraceId;
    }

    public void d(String msg) {
        Log.d(mTag, msg);
    }

    public void i(String msg) {
        Log.i(mTag, msg);
    }

    public void e(String msg) {
        Log.e(mTag, msg);
    }

    public void e(String msg, Throwable tr) {
        Log.e(mTag, msg, tr);
    }
}
