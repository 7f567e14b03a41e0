package com.peltetra.framework.cmd;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.cyroza.utils.PTLog;
import com.google.gson.Gson;
import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's way in: visitCmd serves each command key of Constants through RSDKPlatform, and every result
 * reaches the game's listener as (command that asked, code, info).
 */
public class PlatformUtil {
    private static final String LOG_TAG = "PlatformUtil";
    /**
     * Set by initSDK; every CmdListener reports through it, so a result that arrives before
     * initSDK throws NullPointerException.
     */
    private static PlatformListener sListener;
    private static Activity sActivity;

    public static void initSDK(Activity activity, String appKey, String appSecret, String privateKey, PlatformListener listener) {
        // Set before init so a result of init itself already finds the listener.
        sActivity = activity;
        sListener = listener;
        RSDKPlatform.getInstance().init(activity, appKey, appSecret, privateKey, new CmdListener(Constants.SDK_CMD_INIT));
    }

    /**
     * Serves one command; answers the get-commands (and custom functions) with their value, "" otherwise.
     */
    public static String visitCmd(String cmd, String info) throws JSONException {
        // Null or empty info becomes an empty object; malformed JSON throws JSONException to the
        // caller.
        JSONObject json = info == null || info.isEmpty() ? new JSONObject() : new JSONObject(info);
        // Stored before dispatch, because callCustomFunction reads pluginId back from it.
        RSDK.setCmdInfo(json);
        RSDKPlatform platform = RSDKPlatform.getInstance();
        // A new listener per call ties each result to the command that asked.
        CmdListener listener = new CmdListener(cmd);
        // With null or empty info, Gson gives null, which then reaches pay, share and the
        // analytics calls.
        Gson gson = new Gson();
        switch (cmd) {
            case Constants.SDK_CMD_LOGIN:
                platform.login(json.optString("loginType"), listener);
                return "";
            case Constants.SDK_CMD_LOGOUT:
                // Set before the call so the result that comes back through RSDKUser reaches this
                // command.
                RSDKUser.getInstance().setListener(listener);
                // Logout is a plugin function called by name, with no parameters.
                RSDKUser.getInstance().callFunction("logout", null);
                return "";
            case Constants.SDK_CMD_ACCOUNTSWITCH:
                RSDKUser.getInstance().setListener(listener);
                platform.accountSwitch();
                return "";
            case Constants.SDK_CMD_BINDACCOUNT:
                platform.bindAccount(listener);
                return "";
            case Constants.SDK_CMD_REALNAMESTATUS:
                RSDKUser.getInstance().setListener(listener);
                platform.antiAddictionQuery();
                return "";
            case Constants.SDK_CMD_OPENSUSPENSION:
                RSDKUser.getInstance().setListener(listener);
                platform.showToolBar(json.optInt("position"));
                return "";
            case Constants.SDK_CMD_CLOSESUSPENSION:
                RSDKUser.getInstance().setListener(listener);
                platform.hideToolBar();
                return "";
            case Constants.SDK_CMD_EXITGAME:
                platform.exit(listener);
                return "";
            case Constants.SDK_CMD_PAY:
                // Parsed from the raw info string, not from json.
                platform.pay(gson.fromJson(info, ProductInfo.class), listener);
                return "";
            case Constants.SDK_CMD_ORDER_ID:
                // Returned at once; no result goes to the listener.
                return RSDKIAP.getInstance().getOrderId();
            case Constants.SDK_CMD_SHARE:
                ShareInfo shareInfo = gson.fromJson(info, ShareInfo.class);
                // The rgShare path needs both a pluginId in the info and a loaded share plugin;
                // otherwise the platform share runs.
                if (!json.optString("pluginId").isEmpty() && RSDK.getPlugin(InterfaceShare.class) != null) {
                    platform.rgShare(shareInfo, listener);
                } else {
                    platform.share(shareInfo, listener);
                }
                return "";
            case Constants.SDK_CMD_INVITE:
                platform.invite(json.optString("title"), listener);
                return "";
            case Constants.SDK_CMD_GETFRIENDINFO:
                platform.getFriendsInfo(listener);
                return "";
            case Constants.SDK_CMD_GETMYINFO:
                platform.getMyInfo(listener);
                return "";
            case Constants.SDK_CMD_LOGIN_ANALYTICS:
                platform.loginAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_REGISTER_ANALYTICS:
                platform.registAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_PAY_ANALYTICS:
                platform.payAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_UPLEVEL_ANALYTICS:
                platform.updateAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_GUIDFINISH_ANALYTICS:
                platform.tutorialAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_GUID_ANALYTICS:
                platform.tutorialStepAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_CUSTOMEVENT_ANALYTICS:
                platform.customAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_ONLINETIME_ANALYTICS:
                platform.onlineAnalytics(gson.fromJson(info, AnalyticsInfo.class));
                return "";
            case Constants.SDK_CMD_STARTPUSH:
                platform.startPush(listener);
                return "";
            case Constants.SDK_CMD_SHOW_AD:
                platform.showAd(json.optString("placementName"), listener);
                return "";
            case Constants.SDK_CMD_IS_AD_CAPPED:
                platform.isAdCapped(json.optString("placementName"), listener);
                return "";
            case Constants.SDK_CMD_BIND_GOOGLE:
                // The fixed social type goes in as the string parameter; the plugin id still comes
                // from the info.
                return callCustomFunction(cmd, "bindSocialAccount", "google", listener);
            case Constants.SDK_CMD_BIND_FACEBOOK:
                return callCustomFunction(cmd, "bindSocialAccount", "facebook", listener);
            case Constants.SDK_CMD_UNBIND_GOOGLE:
                return callCustomFunction(cmd, "unbindSocialAccount", "google", listener);
            case Constants.SDK_CMD_UNBIND_FACEBOOK:
                return callCustomFunction(cmd, "unbindSocialAccount", "facebook", listener);
            case Constants.SDK_CMD_SWITCH_GOOGLE:
                return callCustomFunction(cmd, "switchSocialAccount", "google", listener);
            case Constants.SDK_CMD_SWITCH_FACEBOOK:
                return callCustomFunction(cmd, "switchSocialAccount", "facebook", listener);
            case Constants.SDK_CMD_SWITCH_NEW_USER:
                return callCustomFunction(cmd, "switchNewUser", null, listener);
            case Constants.SDK_CMD_CALL_CUSTOM_FUNC:
            case Constants.SDK_CMD_CALL_CUSTOM_FUNC_CALLBACK:
            case Constants.SDK_CMD_CALL_USER_CUSTOM_FUNC_WITH_CALLBACK:
            case Constants.SDK_CMD_CALL_STRING_CUSTOM_FUNC:
                // All four commands share one path; without "params", null is passed rather than
                // "".
                return callCustomFunction(cmd, json.optString("funcName"), json.has("params") ? json.optString("params") : null, listener);
            case Constants.SDK_CMD_GET_BASE_APP_ID:
                return platform.getChannelAppId();
            case Constants.SDK_CMD_GET_SUB_APP_ID:
                return platform.getSubAppId();
            case Constants.SDK_CMD_GET_VERSIONCODE:
            case Constants.SDK_CMD_GET_VERSIONNAME:
                try {
                    // Flags 0 read only the basic package fields.
                    android.content.pm.PackageInfo packageInfo = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
                    // versionCode is an int, returned as a decimal string.
                    return Constants.SDK_CMD_GET_VERSIONCODE.equals(cmd) ? String.valueOf(packageInfo.versionCode) : packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the game's own package cannot be found, "" is returned.
                    return "";
                }
            case Constants.SDK_CMD_CUTOUT_HEIGHT:
                return String.valueOf(getCutoutHeight());
            case Constants.SDK_CMD_GET_ADJUST_INFO:
                // put with a null value drops the key, so a missing value leaves its key out.
                return new JSONObject().put("adid", Adjust.getAdid()).put("app_token", Adjust.getAppToken()).toString();
            case Constants.SDK_CMD_REPORT_CRASH_TO_BUGLY:
                // The info becomes the exception message; the stack trace points at this call.
                CrashReport.postCatchedException(new Exception(info));
                return "";
            default:
                Log.d(LOG_TAG, "no plugin serves " + cmd);
                // Unknown commands answer -1 through the listener and return "".
                listener.onCallback(-1, cmd + " is not supported");
                return "";
        }
    }

    /**
     * The public method of the plugin the info names (else of the first plugin that has it). Its value, and its
     * answers under (plugin id + function name), go to cmd.
     */
    private static String callCustomFunction(String cmd, String functionName, String params, CmdListener listener) {
        // Read from the info stored by visitCmd; "" when it names no plugin.
        String pluginId = RSDK.getCmdInfo().optString("pluginId");
        for (Object plugin : RSDK.getPlugins(Object.class)) {
            // A user plugin must also declare the function supported; other plugins are tried by
            // reflection alone.
            if (!RSDK.matches(plugin, pluginId) || (plugin instanceof InterfaceUser
                    && !((InterfaceUser) plugin).isSupportFunction(functionName))) {
                continue;
            }
            // Answers are keyed by plugin id plus function name: id "110" and "switchNewUser" give
            // "110switchNewUser".
            String key = PluginWrapper.getPluginConfig(plugin.getClass().getSimpleName()).optString("id") + functionName;
            // Registered before the call so an answer given during it finds the listener.
            RSDKUser.getInstance().registerCustomListener(key, listener);
            RSDKUser.getInstance().setListener(listener);
            try {
                String result = RSDK.invoke(plugin, functionName, params);
                // Null means the answer comes later under the key, so "" is returned now.
                if (result == null) {
                    return "";
                }
                // A non-null value is also sent to the listener at once, then returned.
                RSDKUser.onCustomFunctionCallBack(key, result);
                return result;
            } catch (NoSuchMethodException e) {
                Log.d(LOG_TAG, plugin.getClass().getSimpleName() + " has no " + functionName);
            } catch (Exception e) {
                Log.e(LOG_TAG, cmd + " " + functionName, e);
                listener.onCallback(-1, functionName + " failed: " + e);
                return "";
            }
        }
        // Reached only when no plugin ran the function.
        listener.onCallback(-1, functionName + " is not supported by " + (pluginId.isEmpty() ? "any plugin" : pluginId));
        return "";
    }

    /**
     * The height of the display cutout at the top of the game's window, 0 without one.
     */
    private static int getCutoutHeight() {
        // Display cutouts exist from API 28 (P) on; insets are null before the window's view is
        // attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || sActivity.getWindow().getDecorView().getRootWindowInsets() == null
                || sActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() == null) {
            return 0;
        }
        // The safe inset at the top, in pixels.
        return sActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
    }

    public static String getTrace_id() {
        return PTLog.getTraceId();
    }

    /**
     * Reports a result of the command that asked to the game's listener.
     */
    private static class CmdListener implements InitListener, LoginListener, BindAccountListener, PayListener,
            GetMyInfoListener, GetFriendsInfoListener, InviteListener, ShareListener, ExitListener, PushListener,
            RSDKPlatformInterface.AdListener {
        private final String mCmd;

        CmdListener(String cmd) {
            mCmd = cmd;
        }

        @Override
        public void onCallback(int code, String msg) {
            // Integer codes become decimal strings: -1 becomes "-1".
            sListener.callback(mCmd, String.valueOf(code), msg);
        }

        @Override
        public void onSuccess(String msg) {
            // Success is always reported as "0".
            sListener.callback(mCmd, "0", msg);
        }

        @Override
        public void onFail(String code, String msg) {
            // The code string is passed on unchanged.
            sListener.callback(mCmd, code, msg);
        }
    }
}
