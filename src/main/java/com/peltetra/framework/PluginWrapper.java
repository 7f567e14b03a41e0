package com.peltetra.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What every plugin shares: the activity the SDK was started with, the main thread, the activity callbacks
 * plugins register, and each plugin's id and name from the config.
 */
public class PluginWrapper {
    private static Context sContext;
    /**
     * Copy-on-write lets callbacks be added while another thread iterates, without
     * ConcurrentModificationException.
     */
    private static final List<IActivityCallback> sActivityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }

    public static void postOnMainThread(Runnable runnable) {
        // Always queues, even on the main thread, so the runnable runs only after the current task
        // returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Adds a callback; each plugin that registers one keeps receiving activity callbacks.
     */
    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallbacks.add(callback);
    }

    public static List<IActivityCallback> getActivityCallbacks() {
        // The live list is returned, so callers see later additions and can change it.
        return sActivityCallbacks;
    }

    public static String getSuportPluginId(String className) {
        return getPluginConfig(className).optString("id");
    }

    public static String getSuportPluginname(String className) {
        return getPluginConfig(className).optString("name");
    }

    /**
     * The config entry of a plugin class, by its simple name; an empty entry when it is not configured.
     */
    public static JSONObject getPluginConfig(String className) {
        JSONArray plugins = Wrapper.getConfig().optJSONArray("plugins");
        // A config without "plugins" falls through to the empty entry; className must not be null.
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            if (className.equals(plugins.optJSONObject(i).optString("className"))) {
                return plugins.optJSONObject(i);
            }
        }
        // A new empty object, so optString on it gives "" for both id and name.
        return new JSONObject();
    }
}
