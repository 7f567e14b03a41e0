package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.cyroza.network.PTNetworkClientFactory;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * Hands user plugins' results on to RSDKUser, and talks to the SDK login server.
 */
public class UserWrapper {
    private static final String LOG_TAG = "UserWrapper";
    /**
     * Order must match formatLoginRequestData's parameters: values[i] is stored under
     * LOGIN_KEYS[i].
     */
    private static final String[] LOGIN_KEYS = {"sdkserver_name", "token", "refresh_token", "pid", "nickname", "user_type",
            "custom_data", "login_time", "sign", "platform_sdk_data", "ext1", "ext2", "ext3"};

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        RSDKUser.getInstance().onActionResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceUser adapter, String funcName, String msg) {
        RSDKUser.onCustomFunctionCallBack(funcName, msg);
    }

    public static JSONObject formatLoginRequestData(String sdkServerName, String token, String refreshToken,
            String pid, String nickname, String userType, String customData, String loginTime, String sign,
            String platformSdkData, String ext1, String ext2, String ext3) {
        // Same order as LOGIN_KEYS; both arrays hold 13 entries, and the loop relies on that.
        String[] values = {sdkServerName, token, refreshToken, pid, nickname, userType, customData, loginTime, sign,
                platformSdkData, ext1, ext2, ext3};
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < LOGIN_KEYS.length; i++) {
                // org.json's put with a null value removes the key, so null arguments are left out
                // of the request.
                data.put(LOGIN_KEYS[i], values[i]);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "formatLoginRequestData", e);
        }
        return data;
    }

    public static Hashtable<String, String> getAccessTokenInfo(String sdkServerName, String token, String refreshToken,
            String pid, String nickname, String userType, String customData, String loginTime, String sign,
            String platformSdkData, String ext1, String ext2, String ext3) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        // Hashtable refuses null, so a developerInfo without oauthLoginServer throws
        // NullPointerException here.
        info.put("server_url", Wrapper.getDeveloperInfo().get("oauthLoginServer"));
        // All login fields travel as one JSON string under rsdk_param.
        info.put("rsdk_param", formatLoginRequestData(sdkServerName, token, refreshToken, pid, nickname, userType,
                customData, loginTime, sign, platformSdkData, ext1, ext2, ext3).toString());
        return info;
    }

    /**
     * POSTs the table's entries but server_url to server_url.
     */
    public static void getAccessToken(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        // Copied so removing server_url leaves the caller's table unchanged; the rest of the
        // entries become the form.
        Hashtable<String, String> form = new Hashtable<String, String>(params);
        // remove returns the URL, or null when the table had no server_url.
        post(form.remove("server_url"), form, listener);
    }

    /**
     * POSTs off the main thread; the answer, or the failure, comes back on the main thread.
     */
    static void post(final String url, final Map<String, String> form, final SdkHttpListener listener) {
        // The request runs on its own thread, as Android forbids network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = PTNetworkClientFactory.newClient().post(url, form);
                    // The listener always runs on the main thread, on success and on failure
                    // alike.
                    PluginWrapper.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (Exception e) {
                    Log.e(LOG_TAG, "post " + url + " failed", e);
                    PluginWrapper.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The user of a login answer, or null when its status is not "ok".
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing status reads as "" and so counts as failure.
            if (!"ok".equals(json.optString("status"))) {
                return null;
            }
            // An "ok" answer without a data object throws JSONException and gives null.
            return new LoginCallbackDataInfo(json.getJSONObject("data"));
        } catch (JSONException e) {
            // The whole server answer is logged along with the exception.
            Log.e(LOG_TAG, "handlerLoginDataFromServer: " + response, e);
            return null;
        }
    }

    /**
     * As the one-argument form, and a failed answer is also reported to the callback (code 5).
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback) {
        LoginCallbackDataInfo info = handlerLoginDataFromServer(response);
        if (info == null) {
            // The raw server answer becomes part of the failure message.
            callback.onFailed(5, "login failed: " + response);
        }
        return info;
    }
}
