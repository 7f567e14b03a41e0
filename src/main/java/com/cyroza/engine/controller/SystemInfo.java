/*
 * Collects device, network, locale and app details once at construction and exposes them as public
 * fields, which getTotalSystemInfo turns into a report map by reflection. Unless the run is
 * foreign on API 19 or later, the hardware identifiers come from DeviceInfo through reflection;
 * otherwise they are fixed placeholders. When foreign, generateUDID then fills imei and udid from
 * the advertising id on a background thread and signals PTController to send the open action. The
 * static OAID, VAID and AAID come from MiitHelper when PTPlatform.isMiitSwitch is on, or from the
 * setters.
 */
package com.cyroza.engine.controller;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.utils.PTDebug;
import com.cyroza.utils.PTMD5Util;
import com.cyroza.utils.PTNotProguard;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SystemInfo implements PTNotProguard {
    private String TAG = SystemInfo.class.getSimpleName();
    /**
     * Every public String field, including the static OAID, VAID and AAID, becomes a key in
     * getTotalSystemInfo under its own field name, so renaming a field renames the reported key.
     */
    public String mac;
    public String imsi;
    public String udid;
    public String os_lang;
    public String os_name;
    public String os_version;
    public String country;
    public String brand;
    public String manufacturer;
    public String model;
    public String ip;
    public String screen_resolution;
    public String mobile_operator;
    public String carrier;
    public String connection_type;
    public String imei;
    public String android_id;
    public String device_serial;
    public String app_version;
    public static String OAID;
    public static String VAID;
    public static String AAID;


    private TelephonyManager tm;
    /**
     * Provider and column read by getFacebookAttributionId.
     */
    private static final Uri ATTRIBUTION_ID_CONTENT_URI =
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    private static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

    private boolean isGoogleChannel;

    public SystemInfo(PTRunConfig engineConfig) {
        init(engineConfig);
    }

    /**
     * Queries the connection type again on each call instead of using the connection_type cached
     * at construction. It needs a live controller for app_id.
     */
    public Map<String, String> getSimpleSystemInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", PTController.getInstance().getAppId());
        map.put("udid", udid);
        map.put("connection_type", getConnectionType());
        return map;
    }

    /**
     * Null field values are reported as empty strings. If any step throws, for example getInstance
     * after release, the failure is logged and the entries gathered so far are returned.
     */
    public Map<String, String> getTotalSystemInfo() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            for (Field f : getClass().getFields()) {
                Object obj = f.get(this);
                if (f.getType() == String.class) {
                    String value = (String) obj;
                    String key = f.getName();
                    if (value == null) {
                        value = "";
                    }
                    map.put(key, value);
                }
            }
            map.put("app_id", PTController.getInstance().getAppId());
            map.put("facebook_aid", getFacebookAttributionId());
        } catch (Exception e) {
            PTDebug.log_warning(e);
            PTDebug.log_warning(TAG, "Make SystemInfoMap Failed.");
        }
        return map;
    }

    private Context mContext;
    public static void setOAID(String oaid) {
        OAID = oaid;
    }

    public static void setVAID(String vaid) {
        VAID = vaid;
    }

    public static void setAAID(String aaid) {
        AAID = aaid;
    }
// 通过反射从 MiitHelper 获取 OAID/VAID/AAID
    private void getMiitInfo() {
        PTDebug.log_warning("=======getMiitInfo========");
        try {
            Class<?> clazz = Class.forName("com.cyroza.miit.MiitHelper");
            Constructor<?> cs = clazz.getDeclaredConstructor(Context.class);
            cs.setAccessible(true);
            Object obj = cs.newInstance(mContext);

            Method mOAID = clazz.getDeclaredMethod("getOAID");
            OAID = (String) mOAID.invoke(obj);

            Method mVAID = clazz.getDeclaredMethod("getVAID");
            VAID = (String) mVAID.invoke(obj);

            Method mAAID = clazz.getDeclaredMethod("getAAID");
            AAID = (String) mAAID.invoke(obj);

            PTDebug.log_warning(OAID);
            PTDebug.log_warning(VAID);
            PTDebug.log_warning(AAID);
        } catch (Exception e) {
            e.printStackTrace();
            PTDebug.log_warning("=======getMiitInfo failed========");
        }
    }


    @SuppressLint("NewApi")
    private void init(PTRunConfig engineConfig) {
        mContext = engineConfig.getContext();
        Context context =mContext;
        // Non-short-circuit & evaluates both sides; the result is true only for a foreign run on
        // API 19 or later.
        isGoogleChannel = PTController.foreign & Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (!isGoogleChannel) {
            try {
                // Loaded by name and called reflectively, so the method names below must match
                // DeviceInfo exactly.
                Class<?> clazz = Class.forName("com.cyroza.engine.controller.DeviceInfo");
                Constructor<?> cs = clazz.getDeclaredConstructor(Context.class);
                Object obj = cs.newInstance(context);

                Method getMac = clazz.getDeclaredMethod("getMAddress");
                mac = (String) getMac.invoke(obj);

                Method getAndroidId = clazz.getDeclaredMethod("getAId");
                android_id = (String) getAndroidId.invoke(obj);

                Method getSerial = clazz.getDeclaredMethod("getSerial");
                device_serial = (String) getSerial.invoke(obj);
                // IMSI and IMEI are read only when the config asks for them and the app targets an
                // API below 28. Otherwise both become "0", and udid hashes only the Android id and
                // the serial.
                if (engineConfig.getIMEI() && context.getApplicationInfo().targetSdkVersion < 28){
                    Method getIms = clazz.getDeclaredMethod("getSubscriberId");
                    imsi = (String) getIms.invoke(obj);

                    Method getImei = clazz.getDeclaredMethod("getDId");
                    imei = (String) getImei.invoke(obj);

                    Method getUdid = clazz.getDeclaredMethod("getUdid");
                    udid = (String) getUdid.invoke(obj);
                } else {
                    imsi = "0";
                    imei = "0";
                    Method getUdid = clazz.getDeclaredMethod("getUdidWithoutIMEI");
                    udid = (String) getUdid.invoke(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mac = "0";
                imsi = "0";
                android_id = "0";
                device_serial = "NO_SERIAL";
                imei = "0";
                udid = "0";
            }
        } else {
            mac = "0";
            imsi = "0";
            android_id = "0";
            device_serial = "NO_SERIAL";
        }


        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        os_name = "Android";
        os_version = Build.VERSION.RELEASE;
        os_lang = Locale.getDefault().getLanguage();
        ip = getLocalIpAddress();

        // A null active network means no connectivity and is reported as NO_NETWORK.
        connection_type = info == null ? "NO_NETWORK" : info.getTypeName();
        // Format is height x width x dpi, for example 1920x1080x420 for a portrait 1080 by 1920
        // screen at 420 dpi.
        screen_resolution = wm.getDefaultDisplay().getHeight() + "x" + wm.getDefaultDisplay().getWidth() + "x" + metrics.densityDpi;
        
        mobile_operator = tm.getSimOperatorName();
        carrier = tm.getNetworkOperatorName();

        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;

        country = tm.getSimCountryIso();

        // Runs after the identifier reads, so on foreign runs its asynchronous values overwrite
        // imei and udid.
        generateUDID();

        if (PTPlatform.isMiitSwitch) {
            getMiitInfo();
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Version name and code joined by an underscore, for example "1.2.0_12"; on lookup
            // failure the field stays null and is reported empty.
            app_version = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PTDebug.log_warning(e);
        }

    }

    private String getConnectionType() {
        Context context = PTController.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "NO_NETWORK" : info.getTypeName();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or UNKNOWN_IP
     * when there is none or the enumeration throws a SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface inf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = inf.getInetAddresses(); ipAddr.hasMoreElements(); ) {
                    InetAddress address = ipAddr.nextElement();
                    String s = address.getHostAddress();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return s;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "UNKNOWN_IP";
    }

    @SuppressLint("NewApi")
    protected void generateUDID() {
        // 仅外网渠道通过 Google Play Service 获取广告 ID
        if (PTController.foreign) {

            // 获取AdvertisingInfo需要在子线程中进行，原因和 AdvertisingIdClient.getAdvertisingIdInfo的doc描述一致
            new Thread(new Runnable() {
                public void run() {

                    // Stays null when any of the lookups below fails; the NullPointerException
                    // this causes is caught further down and turns into "0".
                    AdvertisingIdClient.Info adInfo = null;

                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    } catch (GooglePlayServicesNotAvailableException e1) {

                        e1.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e1) {

                        e1.printStackTrace();
                    } catch (IOException e1) {

                        e1.printStackTrace();
                    }

                    try {
                        // When the user has limited ad tracking, the id is reported as "0" instead
                        // of the advertising id.
                        imei = adInfo.isLimitAdTrackingEnabled() ? "0" : adInfo.getId();
                    } catch (NullPointerException e1) {
                        imei = "0";
                    }

                    // udid is the MD5 of the advertising id, or "0" when no usable id was
                    // obtained.
                    if ("0".equals(imei)) {
                        udid = "0";
                    } else {
                        udid = PTMD5Util.md5(imei);
                    }

                    // The 500 ms delay comes before the open action is sent.
                    PTController.mainThreadHandler.sendEmptyMessageDelayed(PTController.HANDLER_MSG_COD_FOREIGN_OPEN, 500);
                }
            }).start();
        }
    }

    /**
     * Returns an empty string when the provider is missing, returns no row, or holds a null value;
     * the cursor is closed on both paths.
     */
    private String getFacebookAttributionId() {
        ContentResolver contentResolver = PTController.getInstance().getContext().getContentResolver();
        String[] projection = {ATTRIBUTION_ID_COLUMN_NAME};
        Cursor c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        if (c != null && c.moveToFirst()) {
            String attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
            c.close();
            return attributionId == null ? "" : attributionId;
        } else {
            if (c != null) {
                c.close();
            }
            return "";
        }
    }

    protected void getOAID() {

    }

    protected void getVAID() {

    }

    protected void getAAID() {

    }
}
