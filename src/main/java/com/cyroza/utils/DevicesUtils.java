package com.cyroza.utils;

import android.content.Context;

import com.cyroza.engine.controller.SystemInfo;
import com.peltetra.framework.ToolUtil;

import org.cocos2dx.javascript.org.Engine.Util.GameDotUtil;

/**
 * The device facts of a client log record, from the helpers that already read them.
 */
public class DevicesUtils {
    public static String getSystemVersion() {
        return ToolUtil.getSystemVersion();
    }

    /**
     * The IMEI, or "" where the platform refuses it to the app (Android 10 and later).
     */
    public static String getDeviceId(Context context) {
        try {
            return ToolUtil.getIMEI(context);
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Each getter reads on every call; nothing is cached here.
     */
    public static String getDeviceBrand() {
        return ToolUtil.getDeviceBrand();
    }

    public static String getSystemModel() {
        return ToolUtil.getSystemModel();
    }

    public static String getNetworkState(Context context) {
        return GameDotUtil.gerPhoneNet(context);
    }

    /**
     * The context is not used; the address comes from SystemInfo.
     */
    public static String getLocalIpAddress(Context context) {
        return SystemInfo.getLocalIpAddress();
    }
}
