/*
 * Collects device and app details for reporting: a persisted random device id, the app version
 * code, the network type, the phone model and the SDK level. Several methods read the AppActivity
 * stored by initAppactivity, so AppActivity.onCreate must call it before they are used. The device
 * id is created once, saved to SharedPreferences and read back on later calls.
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class GameDotUtil {
    /**
     * Set only by initAppactivity; getAppVersionCode, the no-argument gerPhoneNet and the
     * preference helpers all dereference it.
     */
    private static AppActivity _appInstance;

    public static void initAppactivity( AppActivity appInstance) {
        _appInstance = appInstance;
        Log.d("GameDotDebug", "初始化上下文环境");
    }

    /**
     * Makes sure an id exists, then reads it from preferences file sszg under key sszg_DeviceId,
     * so the same id is returned on later launches until app data is cleared.
     */
    public static String getDevicrsId() {

        String save_gameId = "sszg";
        String save_deviceId = save_gameId + "_" + "DeviceId";


        setDeviceId(save_gameId, save_deviceId);
        return getGameInfo(save_gameId, save_deviceId);
    }

    /**
     * Returns versionCode as decimal text, or "" when the package cannot be found.
     */
    public static String getAppVersionCode() {
        PackageManager manager = _appInstance.getPackageManager();
        try{
            int code = manager.getPackageInfo(_appInstance.getPackageName(), 0).versionCode;
            return "" + code;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String gerPhoneNet() {
        return gerPhoneNet(_appInstance);
    }

    /**
     * Maps the two checks to four labels: both true gives "wifi && mobiledata", neither gives "no
     * wifi && no mobiledata".
     */
    public static String gerPhoneNet(Context context) {
        String netState = "";
        boolean isWifi = isWiFi(context);
        boolean isMobile = isMobileData(context);
        if (isWifi && isMobile) {
            netState = "wifi && mobiledata";
        } else {
            if (isWifi && !isMobile) {
                netState = "wifi";
            } else {
                if (!isWifi && isMobile) {
                    netState = "mobileData";
                } else
                    netState = "no wifi && no mobiledata";
            }
        }
        return netState;

    }

    public static String getPhoneModel() {
        String phonemodel = Build.MODEL;
        if (phonemodel == null) {
            phonemodel = "unknow";
        }
        return phonemodel;
    }

    public static String getPhoneSysVersion() {
        String phoneSysVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
        if (phoneSysVersion == null) {
            phoneSysVersion = "0";
        }
        return phoneSysVersion;
    }

    /**
     * nextInt(62) matches the 62-character alphabet, so every index is valid; a length of 6 yields
     * six letters or digits.
     */
    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);// [0,62)
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * commit writes synchronously and blocks until the value is stored.
     */
    private static void saveGameInfo(String user, String key, String value) {
        SharedPreferences gameSP = _appInstance.getSharedPreferences(user, Context.MODE_PRIVATE);
        //获取editor对象 
        SharedPreferences.Editor editor = gameSP.edit();
        //存入数据 
        editor.putString(key, value);

        //提交修改 
        editor.commit();
    }

    private static String getGameInfo(String user, String key) {
        SharedPreferences gameSP = _appInstance.getSharedPreferences(user, Context.MODE_PRIVATE);

        // A missing key comes back as "" rather than null.
        String value = gameSP.getString(key, null);
        if (value == null)
            return "";
        return value;

    }

    private static void setDeviceId(String save_gameId, String save_deviceId) {
        // When no id is stored, getGameInfo returns the literal "", which this check matches, so a
        // new id made of 6 random characters followed by the current epoch milliseconds is saved;
        // an existing id is kept.
        if (getGameInfo(save_gameId, save_deviceId) == "" || getGameInfo(save_gameId, save_deviceId) == null) {

            String targetId = getRandomString(6) + Long.toString(Calendar.getInstance().getTimeInMillis());
            Log.d("GameDotDebug", "未发现打点的设备id，准备将打点的设备ID设置为：" + targetId);
            saveGameInfo(save_gameId, save_deviceId, targetId);
        }
    }

    // 获取当前网络是否是wifi
    public static boolean isWiFi(Context context) {
        boolean wifiConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the type is compared with TYPE_WIFI, as
        // isMobileData does with TYPE_MOBILE.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiConnected = true;
        }
        return wifiConnected;
    }

    // 获取当前网络是否是移动数据
    public static boolean isMobileData(Context context) {
        boolean mobileConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            mobileConnected = true;
        }
        return mobileConnected;
    }
}
