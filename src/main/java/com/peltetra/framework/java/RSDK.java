package com.peltetra.framework.java;

import android.content.Context;
import android.util.Log;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The loaded plugins and the command being served. A command's info may name the plugin that serves it
 * ("pluginId": its id or name from the config); otherwise the first loaded plugin of the type serves it.
 */
public class RSDK {
    private static final String LOG_TAG = "RSDK";
    /**
     * Holds the plugins in config order; every "first of the type" lookup depends on it.
     */
    private static final List<Object> sPlugins = new ArrayList<Object>();
    /**
     * Starts empty, so before any setCmdInfo, getPlugin(type) serves the first plugin of the type.
     */
    private static JSONObject sCmdInfo = new JSONObject();

    /**
     * Builds every configured plugin with its (Context) constructor; each constructor runs its own init.
     */
    public static void loadPlugins(Context context) {
        // Cleared first, so a second call replaces the plugins rather than adding to them.
        sPlugins.clear();
        // The config must hold a "plugins" array.
        JSONArray plugins = Wrapper.getConfig().optJSONArray("plugins");
        for (int i = 0; i < plugins.length(); i++) {
            String className = plugins.optJSONObject(i).optString("className");
            try {
                // className is relative to PluginWrapper's package: "FooUser" loads
                // com.peltetra.framework.FooUser.
                Class<?> type = Class.forName(PluginWrapper.class.getPackage().getName() + "." + className);
                sPlugins.add(type.getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                // A plugin that fails is skipped, and the rest still load.
                Log.e(LOG_TAG, "plugin " + className + " not loaded", e);
            }
        }
    }

    public static <T> List<T> getPlugins(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Object plugin : sPlugins) {
            if (type.isInstance(plugin)) {
                found.add(type.cast(plugin));
            }
        }
        return found;
    }

    /**
     * The first loaded plugin of the type whose config id or name is idOrName; the first of the type when
     * idOrName is empty; null when none.
     */
    public static <T> T getPlugin(Class<T> type, String idOrName) {
        for (T plugin : getPlugins(type)) {
            if (matches(plugin, idOrName)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Whether the plugin's config id or name is idOrName; any plugin matches an empty idOrName.
     */
    public static boolean matches(Object plugin, String idOrName) {
        JSONObject config = PluginWrapper.getPluginConfig(plugin.getClass().getSimpleName());
        // A null idOrName matches too.
        return idOrName == null || idOrName.isEmpty() || idOrName.equals(config.optString("id"))
                || idOrName.equals(config.optString("name"));
    }

    /**
     * The plugin of the type that the command being served names, else the first of the type.
     */
    public static <T> T getPlugin(Class<T> type) {
        return getPlugin(type, sCmdInfo.optString("pluginId"));
    }

    /**
     * A plugin's public method by name, with the string parameter when one is given; its result as a string,
     * null when it has none.
     */
    public static String invoke(Object plugin, String functionName, String params) throws Exception {
        // params null selects the no-argument method; otherwise functionName(String) is required.
        // Exceptions thrown inside the method come wrapped in InvocationTargetException.
        Method method = params == null ? plugin.getClass().getMethod(functionName)
                : plugin.getClass().getMethod(functionName, String.class);
        Object result = params == null ? method.invoke(plugin) : method.invoke(plugin, params);
        return result == null ? null : result.toString();
    }

    public static void setCmdInfo(JSONObject info) {
        // Holds the caller's object itself, so later changes to it show through.
        sCmdInfo = info;
    }

    public static JSONObject getCmdInfo() {
        return sCmdInfo;
    }

    public static String getBaseAppId() {
        return Wrapper.getConfig().optString("baseAppId");
    }

    public static String getSubAppId() {
        return Wrapper.getConfig().optString("subAppId");
    }
}
