package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The user plugins: commands go to the plugin last logged in with (the first user plugin before any login);
 * its results go to the listener of the command that asked last. Custom functions answer by key
 * (plugin id + function name) to the listener registered for that key.
 */
public class RSDKUser {
    private static final String LOG_TAG = "RSDKUser";
    private static RSDKUser sInstance;
    /**
     * Set only by a login that found a plugin, and never reset in this class.
     */
    private InterfaceUser mPlugin;
    private LoginListener mListener;
    /**
     * One listener per key; a later registration replaces it, and entries are never removed.
     */
    private final Map<String, RSDKPlatformInterface.AdListener> mCustomListeners = new HashMap<String, RSDKPlatformInterface.AdListener>();

    public static synchronized RSDKUser getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKUser();
        }
        return sInstance;
    }

    public void setListener(LoginListener listener) {
        mListener = listener;
    }

    public InterfaceUser getPlugin() {
        return mPlugin != null ? mPlugin : RSDK.getPlugin(InterfaceUser.class, "");
    }

    /**
     * A tap within a second of the last one, or while the last login has not answered, is ignored.
     */
    public void login(String loginType, LoginListener listener) {
        ControlTime controlTime = ControlTime.getInstance();
        // Either check drops the call with no callback to the listener.
        if (controlTime.getCurrentState() || controlTime.getCallbackState()) {
            Log.d(LOG_TAG, "login ignored: repeated tap or login pending");
            return;
        }
        InterfaceUser plugin = RSDK.getPlugin(InterfaceUser.class, loginType);
        if (plugin == null) {
            // Answers 5 here, where the other missing-plugin paths answer -1.
            listener.onCallback(5, "no user plugin " + loginType);
            return;
        }
        // Marked pending before plugin.login(), so a tap during that call is dropped too.
        controlTime.setCallbackState(true);
        mPlugin = plugin;
        mListener = listener;
        plugin.login();
    }

    /**
     * Calls the user plugin's own method (logout, accountSwitch, exit, ...); its results, or -1 from a plugin
     * without it, go to the listener set last.
     */
    public void callFunction(String functionName, String params) {
        try {
            // With no user plugin loaded, invoke throws on the null plugin and answers -1, just as
            // for a missing method.
            RSDK.invoke(getPlugin(), functionName, params);
        } catch (Exception e) {
            Log.e(LOG_TAG, functionName + " not served", e);
            onActionResult(-1, functionName + " is not supported by the user plugin");
        }
    }

    public void registerCustomListener(String key, RSDKPlatformInterface.AdListener listener) {
        mCustomListeners.put(key, listener);
    }

    public void onActionResult(int code, String msg) {
        // ControlTime gets every code, even when no listener waits.
        ControlTime.getInstance().setCode(code);
        if (mListener == null) {
            Log.d(LOG_TAG, "no command waits for " + code + " " + msg);
            return;
        }
        mListener.onCallback(code, msg);
    }

    public static void onCustomFunctionCallBack(String funcName, String msg) {
        RSDKPlatformInterface.AdListener listener = getInstance().mCustomListeners.get(funcName);
        if (listener == null) {
            Log.d(LOG_TAG, "no command waits for " + funcName + " " + msg);
            return;
        }
        // Only onSuccess is called from here; failures reach the listener through callAdPlugin.
        listener.onSuccess(msg);
    }
}
