package com.peltetra.framework;

import android.content.Context;

import com.facebook.AccessToken;
import com.peltetra.Util.SdkHttpListener;
import com.rjoy.android.core.ApiUser;
import com.rjoy.android.core.RGoogleApi;

import java.util.Hashtable;

/**
 * The rjoy account channel: the device's rjoy account (or its Facebook sign-in) logs in through the SDK login
 * server, like Facebook's, under the rgoogle server name.
 */
public class RgoogleWrapper {
    private static RgoogleWrapper mInstance;
    private static final String PLUGIN_VERSION = "1.0";
    private static final String SDK_VERSION = "1.0";
    public String userIDPrefix = "";
    private boolean isInited = false;
    private boolean isLogined = false;
    private String mPluginId = "";
    private String mPluginName = "";
    private String sUid = "";
    private String userType = "";

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized RgoogleWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new RgoogleWrapper();
        }
        return mInstance;
    }

    /**
     * Runs once; the plugin id and name come from the config by the first caller's class name.
     */
    public boolean initSDK(Context context, Hashtable<String, String> cpInfo, Object adapter, ILoginCallback callback) {
        // A repeat call returns true without invoking callback, so callers must not wait on it.
        if (isInited) {
            return true;
        }
        // The config entry whose className is the adapter's simple name; unconfigured gives "" for
        // id and name.
        mPluginId = PluginWrapper.getSuportPluginId(adapter.getClass().getSimpleName());
        mPluginName = PluginWrapper.getSuportPluginname(adapter.getClass().getSimpleName());
        isInited = true;
        // The callback runs synchronously, before initSDK returns.
        callback.onSuccessed(0, "init success");
        return true;
    }

    /**
     * Logs the device's rjoy account in; without one, the login is cancelled (6).
     */
    public void userLogin(ILoginCallback callback) {
        ApiUser user = RGoogleApi.getInstance().getUser();
        if (user == null) {
            callback.onFailed(6, "no rjoy account on this device");
            return;
        }
        // Login user type "1" is sent for the rjoy account; loginFB sends "2".
        serverLogin(user.id, "1", callback);
    }

    /**
     * Logs in with the device's Facebook sign-in; without one, the login is cancelled (6).
     */
    public void loginFB(ILoginCallback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as no sign-in, so its user id is not sent to the server.
        if (accessToken == null || accessToken.isExpired()) {
            callback.onFailed(6, "no Facebook sign-in on this device");
            return;
        }
        serverLogin(accessToken.getUserId(), "2", callback);
    }

    /**
     * Logs in with the social account of that type ("facebook" or "google") bound to the device's account.
     */
    public void switchSocialAccount(String type, ILoginCallback callback) {
        ApiUser user = RGoogleApi.getInstance().getUser();
        // An unbound type fails with 6 here, before any login starts.
        if (user == null || !user.bindList.contains(type)) {
            callback.onFailed(6, "no " + type + " account bound");
            return;
        }
        // Any type but "facebook", "google" included, logs in the device's rjoy account.
        if ("facebook".equals(type)) {
            loginFB(callback);
        } else {
            userLogin(callback);
        }
    }

    /**
     * Replaces the device's account with a new one and logs it in.
     */
    public void switchNewUser(ILoginCallback callback) {
        // The new account logs in as user type "1", as userLogin does.
        serverLogin(RGoogleApi.getInstance().createUser().id, "1", callback);
    }

    private void serverLogin(String pid, String loginUserType, final ILoginCallback callback) {
        // mPluginName serves as the server name and is "" until initSDK runs; only pid and user
        // type are filled, every other field goes empty.
        Hashtable<String, String> loginInfo = UserWrapper.getAccessTokenInfo(mPluginName, "", "", pid, "",
                loginUserType, "", "", "", "", "", "", "");
        UserWrapper.getAccessToken(PluginWrapper.getContext(), loginInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                // This overload already reports a bad answer to callback with 5, so the else
                // branch only clears the login flag.
                LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(response, callback);
                if (info != null) {
                    // Runs on the main thread, where UserWrapper.post delivers; the fields are set
                    // before callback so it sees the new user.
                    isLogined = true;
                    sUid = info.pid;
                    userIDPrefix = info.pid_prefix;
                    userType = info.user_type;
                    // Code 2, with the server's whole data object as the message.
                    callback.onSuccessed(2, info.toString());
                } else {
                    isLogined = false;
                }
            }

            @Override
            public void onError() {
                // Only the flag is cleared; the uid, prefix and user type of an earlier login
                // stay.
                isLogined = false;
                callback.onFailed(5, "login server unreachable");
            }
        });
    }

    public boolean isInited() {
        return isInited;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public boolean networkReachable(Context context) {
        return FacebookWrapper.networkReachable(context);
    }

    public String getPluginId() {
        return mPluginId;
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getLoginUserType() {
        return userType;
    }

    public String getUserID() {
        return sUid;
    }

    public String getUserIDPrefix() {
        return userIDPrefix;
    }

    public String getUserIDWithPrefix() {
        // Prefix then id: prefix "gp_" and id "123" give "gp_123".
        return getUserIDPrefix() + getUserID();
    }
}
