package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    void setDebugMode(boolean debug);
    void startSession();
    void stopSession();
    void setSessionContinueMillis(int millis);
    void logEvent(String eventName);
    /**
     * Hashtable refuses null keys and values, so every param needs a non-null name and a non-null
     * value.
     */
    void logEvent(String eventName, Hashtable<String, String> params);
    void logTimedEventBegin(String eventName);
    void logTimedEventEnd(String eventName);
    void logError(String errorId, String message);
    void setCaptureUncaughtException(boolean enabled);
}
