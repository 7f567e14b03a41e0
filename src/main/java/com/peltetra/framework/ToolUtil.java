/*
 * Static helpers for the SDK framework: an MD5 hex digest, device and network lookups (Wi-Fi SSID,
 * IMEI, brand, model, OS release), reading appId, appKey and biagent from the assets file
 * CyroZaSDK.xml, a byte-style length count, and joining sorted parameters into a key=value string.
 * The methods share no state except biagent, which only initFromXML writes. The Activity overload
 * of getIMEI asks for READ_PHONE_STATE with REQUEST_READ_PHONE_STATE as the request code, so the
 * activity's permission result handler receives that code.
 */
package com.peltetra.framework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @describe 工具类
 */

public class ToolUtil {
    private static String TAG = "ToolUtil";
    /**
     * Holds the biagent attribute last read by initFromXML; it stays empty until a RunConfig tag
     * with that attribute is parsed.
     */
    private static String biagent = "";
    //请求判断手机状态权限的返回标志
    public static final int REQUEST_READ_PHONE_STATE = 110;

    /**
     * @descibe md5加密处理
     */
    public static String md5(String sourceStr) {
        // An empty result is returned when the MD5 algorithm is unavailable or UTF-8 encoding
        // fails, so callers must treat "" as failure; a null sourceStr throws NullPointerException
        // at getBytes.
        String result = "";
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            byte[] digest = md.digest(sourceStr.getBytes("UTF-8"));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and prints
                // "ff"; with the zero pad below, each byte yields exactly two lowercase hex
                // digits, so the result is 32 characters.
                int value = digest[i] & 0xff;
                // 不足两位的十六进制数前补0
                if (value < 16)
                    buffer.append("0");
                buffer.append(Integer.toHexString(value));
            }
            result = buffer.toString();
        } catch (UnsupportedEncodingException e) {
            return result;
        }
        return result;
    }

    /**
     * Wifi获取SSID
     */
    public static String getWIFISSID(Activity context) {
        // Fallback returned on API 27 when no connected network reports extra info, and on all
        // other levels from the outer branch.
        String ssid = "unknown id";
        // The range admits only API 27 (O_MR1), the same level the inner check selects; there the
        // SSID is taken from the active network's extra info instead of from WifiManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connManager =((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));

                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        // The surrounding double quotes are removed, so a quoted name "home" is
                        // returned as home.
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
            return ssid;
        }

        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = mWifiManager.getConnectionInfo();
        // Below KITKAT the SSID is returned as reported; from KITKAT on, the surrounding double
        // quotes are stripped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            return info.getSSID();
        } else {
            return info.getSSID().replace("\"", "");

        }

    }

    /**
     * @descibe 解析assets中的PTTrackerSDK.xml配置文件
     */
    public static String initFromXML(Activity activity) {
        // Both values start empty, so a file without these attributes yields "&"; each return
        // gives appId + "&" + appKey, e.g. appId 123 and appKey abc give "123&abc".
        String appId = "", appKey = "";
        InputStream input = null;
        try {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            input = activity.getAssets().open("CyroZaSDK.xml");
            xmlParser.setInput(input, "UTF-8");
            int evtType = xmlParser.getEventType();
            // The end check uses the event type read on the previous pass, so the loop exits on
            // the pass after the parser reaches END_DOCUMENT; attributes are read only from
            // START_TAG events named RunConfig.
            while (true) {
                if (evtType == XmlPullParser.END_DOCUMENT) {
                    return appId + "&" + appKey;
                }

                evtType = xmlParser.getEventType();
                if (evtType == XmlPullParser.START_TAG) {
                    String tag = xmlParser.getName();
                    if (tag.equals("RunConfig")) {
                        int size = xmlParser.getAttributeCount();
                        for (int i = 0; i < size; ++i) {
                            String attrName = xmlParser.getAttributeName(i); //属性name
                            String attrVal = xmlParser.getAttributeValue(i); //属性value
                            if ("appId".equals(attrName)) {
                                Log.e(TAG, "APPID:" + attrVal);
                                appId = attrVal;
                            } else if ("appKey".equals(attrName)) {
                                Log.e(TAG, "appKey:***");
                                appKey = attrVal;
                            } else if ("biagent".equals(attrName)) {
                                biagent = attrVal;
                                Log.e(TAG, "biagent:" + attrVal);
                            }
                        }
                    }
                }
                xmlParser.next();
            }
        } catch (Exception e) {
            // Any parse or asset error lands here: a toast is shown, and whatever appId and appKey
            // were read before the failure are still returned below.
            Log.e(TAG, "initFromXML: " + e.toString());
            // 配置文件读取失败,弹框提示
            Toast.makeText(activity, "Cannot init RunConfig from XML.", Toast.LENGTH_SHORT).show();
        } finally {
            // Closing in finally releases the asset stream on both the return inside the loop and
            // the error path.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // 默认值
        return appId + "&" + appKey;
    }

    /**
     * @descibe 计算统计字节
     */
    public static int getWordCount(String s) {
        // Counts code points 0..255 as one unit and all others as two, e.g. "a中" gives 1 + 2 = 3;
        // an empty string gives 0 and a null string throws.
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            // The index advances one char at a time, so a surrogate pair is visited twice: the
            // high surrogate yields the full code point and the low surrogate its own value, each
            // adding 2, for 4 in total.
            int ascii = Character.codePointAt(s, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;
        }
        return length;
    }

    /**
     * @descibe 参数格式化成规定的格式
     */
    public static String createSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // 1、按key升序排序
        Map<String, Object> sortedParams = new TreeMap<>(params);
        Set<Map.Entry<String, Object>> paramsSet = sortedParams.entrySet();
        // 2、遍历排序后的字典，将所有参数按"key=value"格式拼接在一起
        for (Map.Entry<String, Object> item : paramsSet) {
            // The separator goes before every pair but the first, so an empty map returns "".
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(item.getKey()).append("=").append(item.getValue());
        }
        return sb.toString();
    }

    /**
     * 获取手机系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @descibe 获取手机IMEI号
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // No permission check and no SecurityException handling here, unlike the Activity
            // overload; a missing telephony service yields "".
            return telephonyManager.getDeviceId();
        }
        return "";
    }


    /**
     * @descibe 没有权限就去请求权限获取手机IMEI号
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Activity activity) {
        int hasPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE);
        String deviceID = "";

        // The request is asynchronous: the answer arrives later through the activity's permission
        // callback with REQUEST_READ_PHONE_STATE, so this call reads the id before the user has
        // decided.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    deviceID = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // Not granted yet: the id stays "" until the user answers the request.
                }
            }

        } else {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceID = telephonyManager.getDeviceId();
            }
        }
        return deviceID;
    }

    /**
     * @descibe 获取手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * @descibe 获取手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static Long getTimestamp(Date date) {
        // Null maps to 0 instead of throwing; otherwise the result is milliseconds since the
        // epoch.
        if (date == null) {
            return 0L;
        }
        return date.getTime();
    }
}
