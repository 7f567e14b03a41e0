/*
 * Reads raw device identifiers through Android system services and hashes them into a device id.
 * Each accessor asks its service again on every call. The two udid methods join the identifier
 * strings in a fixed order and pass the result to PTMD5Util.md5, so changing that order changes
 * every derived id. SystemInfo loads this class and calls these methods by reflection using their
 * exact names, so renaming any of them breaks that lookup.
 */
package com.cyroza.engine.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyroza.utils.PTMD5Util;

public class DeviceInfo {

    private Context mContext;

    public DeviceInfo(Context context) {
        this.mContext = context;
    }

    public String getMAddress() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    @SuppressLint("MissingPermission")
    public String getSubscriberId() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public String getAId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSerial() {
        // The hardware serial is read only from API 9 up; older releases get the fixed text
        // NO_SERIAL, which SystemInfo also uses as its fallback.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL : "NO_SERIAL";
    }

    @SuppressLint("MissingPermission")
    public String getDId(){
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String getUdid(){
        return PTMD5Util.md5(getDId() + getAId() + getSerial());
    }

    public String getUdidWithoutIMEI(){
        return PTMD5Util.md5( getAId() + getSerial());
    }
}
