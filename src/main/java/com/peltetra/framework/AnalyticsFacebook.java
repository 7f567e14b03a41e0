/*
 * Translates a few game events into Facebook standard events through FacebookWrapper and delegates
 * the version and ID queries to it. Registration, purchase and tutorial completion each build a
 * Bundle of fb_ parameters, while app activation and unknown names log nothing. The constructor
 * needs an Activity and stores it and the instance in static fields, so the most recently created
 * instance replaces earlier ones.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;

public class AnalyticsFacebook implements InterfaceAnalytics {
    private static final String TAG = "AnalyticsFacebook";
    /**
     * Static, so each construction overwrites the previous Activity.
     */
    private static Activity mActivity = null;
    private static InterfaceAnalytics mAnalyticsInterface = null;

    public AnalyticsFacebook(Context context) {
        // Throws ClassCastException when the context is not an Activity.
        mActivity = (Activity)context;
        mAnalyticsInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> devInfo) {
    }

    @Override
    public void startSession() {
    }

    @Override
    public void stopSession() {
    }

    @Override
    public void setSessionContinueMillis(int millis) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void logEvent(String eventName) {
    }

    /**
     * eventValues must be non-null for the matched event names. Missing keys are put into the
     * Bundle as null strings.
     */
    @Override
    public void logEvent(String eventName, Hashtable<String, String> eventValues) {
        Log.d(TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(TAG, "eventId = " + eventName);
        Log.d(TAG, "events = " + eventValues);
        if(eventName.equals("completed_registration")) {
            Bundle params = new Bundle();
            params.putString("fb_registration_method", eventValues.get("registration_method"));
            FacebookWrapper.logEvent("fb_mobile_complete_registration", params);
        } else if(eventName.equals("completed_pay")) {
            Log.d(TAG, eventValues.get("num_items") + "_" + eventValues.get("content_type"));
            Bundle params = new Bundle();
            params.putString("fb_num_items", eventValues.get("num_transactions"));
            // Joins two values with an underscore: num_items "5" and content_type "gem" give
            // "5_gem", and a missing num_items gives "null_gem".
            params.putString("fb_content_type", eventValues.get("num_items") + "_" + eventValues.get("content_type"));
            params.putString("fb_content_id", eventValues.get("content_id"));
            params.putString("fb_currency", eventValues.get("currency"));
            // A missing price throws NullPointerException and a non-numeric one throws
            // NumberFormatException, escaping to the caller with nothing logged; "4.99" becomes
            // 4.99.
            FacebookWrapper.logEvent("fb_mobile_purchase", Double.parseDouble(eventValues.get("price")), params);
        } else if(eventName.equals("activated_app")) {
            // nothing is logged for app activation
        } else if(eventName.equals("completed_tutorial")) {
            Bundle params = new Bundle();
            // Tutorial completion always reports success as the fixed string "1".
            params.putString("fb_success", "1");
            FacebookWrapper.logEvent("fb_mobile_tutorial_completion", params);
        }
    }

    @Override
    public void logTimedEventBegin(String eventName) {
    }

    @Override
    public void logTimedEventEnd(String eventName) {
    }

    @Override
    public void logError(String errorID, String message) {
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
    }

    /**
     * All three identity queries are answered by FacebookWrapper.
     */
    @Override
    public String getSDKVersion() {
        return FacebookWrapper.getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return FacebookWrapper.getPluginVersion();
    }

    @Override
    public String getPluginId() {
        return FacebookWrapper.getPluginId();
    }
}
