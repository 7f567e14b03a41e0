package com.cyroza.engine;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

/**
 * What the tracker starts with: app id and key from assets/CyroZaSDK.xml, the rest from the SDK's developer
 * info (its extra attributes: cyroza_host, cyroza_foreign).
 */
public class PTRunConfig {
    /**
     * Static and null until assigned; getChannelId answers it as is.
     */
    public static String SUBAPPID;
    private final Context context;
    private final String appId;
    private final String appKey;
    private final boolean debug;
    private final Map<String, String> extraAttributeMap;

    public PTRunConfig(Context context, String appId, String appKey, boolean debug, Map<String, String> extraAttributeMap) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
        this.extraAttributeMap = extraAttributeMap;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isForeign() {
        // Only the exact lowercase "true" counts; an absent or any other value is not foreign.
        return "true".equals(extraAttributeMap.get("cyroza_foreign"));
    }

    /**
     * Whether the IMEI may be read; this app never reads it.
     */
    public boolean getIMEI() {
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Read from the extra attributes under uAppSecret; null when absent.
     */
    public String getSecretKey() {
        return extraAttributeMap.get("uAppSecret");
    }

    public String getChannelId() {
        return SUBAPPID;
    }

    /**
     * Read on each call, so it follows rotation; a Configuration orientation constant.
     */
    public int getScreenOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public Map<String, String> getExtraAttributeMap() {
        return extraAttributeMap;
    }

    /**
     * Null: the tracker takes the device's language.
     */
    public Locale getLocale() {
        return null;
    }
}
