package com.peltetra.framework;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The SDK's configuration (assets/rsdk_config.json): the developer info every plugin reads, the plugins to
 * load, and the order and notify URLs of each SDK server.
 */
public class Wrapper {
    private static final String CONFIG_FILE = "rsdk_config.json";
    /**
     * Empty until init, so isDebugMode and getToastMode read false before it.
     */
    private static JSONObject sConfig = new JSONObject();
    private static final Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();

    /**
     * Reads the config and adds the keys the game hands in at start (uApiKey is the app key).
     */
    public static void init(Context context, String appKey, String appSecret, String privateKey) throws IOException, JSONException {
        StringBuilder buffer = new StringBuilder();
        // try-with-resources closes the asset stream even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, which JSON allows between tokens.
                buffer.append(line);
            }
        }
        sConfig = new JSONObject(buffer.toString());
        // developerInfo is required; getJSONObject throws JSONException without it.
        JSONObject developerInfo = sConfig.getJSONObject("developerInfo");
        for (Iterator<String> keys = developerInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The table is never cleared, so keys from an earlier init stay unless overwritten.
            sDeveloperInfo.put(key, developerInfo.getString(key));
        }
        // Put after the config keys, so these win over config entries of the same name; Hashtable
        // refuses null, so none of the three may be null.
        sDeveloperInfo.put("uApiKey", appKey);
        sDeveloperInfo.put("uAppSecret", appSecret);
        sDeveloperInfo.put("uPrivateKey", privateKey);
    }

    public static JSONObject getConfig() {
        return sConfig;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static boolean isDebugMode() {
        return sConfig.optBoolean("debugMode");
    }

    public static boolean getToastMode() {
        return sConfig.optBoolean("toastMode");
    }

    public static String getSDKParm_r_order_url(String pluginName) {
        return getServerParam(pluginName, "r_order_url");
    }

    public static String getSDKParm_r_nofify_url(String pluginName) {
        return getServerParam(pluginName, "r_nofify_url");
    }

    private static String getServerParam(String pluginName, String key) {
        // The config must hold sdkServers, or this throws; a plugin missing from it gives "".
        JSONObject server = sConfig.optJSONObject("sdkServers").optJSONObject(pluginName);
        return server == null ? "" : server.optString(key);
    }
}
