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

    public static String getDeviceId(Context context) {
        return ToolUtil.getIMEI(context);
    }

    public static String getDeviceBrand() {
        return ToolUtil.getDeviceBrand();
    }

    public static String getSystemModel() {
        return ToolUtil.getSystemModel();
    }

    public static String getNetworkState(Context context) {
        return GameDotUtil.gerPhoneNet(context);
    }

    public static String getLocalIpAddress(Context context) {
        return SystemInfo.getLocalIpAddress();
    }
}
