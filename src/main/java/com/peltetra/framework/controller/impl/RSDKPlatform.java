package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.framework.ApplovinWrapper;
import com.peltetra.framework.FacebookWrapper;
import com.peltetra.framework.GoogleWrapper;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.ILoginCallback;
import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.InterfacePush;
import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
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
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The SDK as the game sees it: every call goes to the loaded plugins through the java layer, and every
 * plugin result comes back to the listener of the call. Where no loaded plugin can serve a call, it answers
 * a failure (-1).
 */
public class RSDKPlatform extends RSDKPlatformInterface {
    private static final String LOG_TAG = "RSDKPlatform";
    private static RSDKPlatform sInstance;
    /**
     * These listeners are set by the call that asked last and are never cleared, so every later
     * result of that kind reaches the one set last.
     */
    private InviteListener mInviteListener;
    private GetFriendsInfoListener mFriendsListener;
    private GetMyInfoListener mMyInfoListener;
    private ShareListener mShareListener;
    private PushListener mPushListener;

    /**
     * Synchronized so that two threads asking first still share one instance.
     */
    public static synchronized RSDKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKPlatform();
        }
        return sInstance;
    }

    /**
     * Reads the config, keeps the activity for the plugins, builds every configured plugin, then reports
     * once: 0, or 1 when the config cannot be read.
     */
    @Override
    public void init(Context context, String clientId, String key, String channel, final InitListener callback) {
        try {
            // The config must be read first: loadPlugins takes its plugin list from it, and the
            // app ids are read from it.
            Wrapper.init(context, clientId, key, channel);
        } catch (Exception e) {
            Log.e(LOG_TAG, "config not read", e);
            callback.onCallback(1, "config not read: " + e.getMessage());
            return;
        }
        // Done before loadPlugins, so the context is set before any plugin constructor runs.
        PluginWrapper.init(context);
        RSDK.loadPlugins(context);
        // Success goes through postOnMainThread, while the config failure above answers directly
        // on the caller's thread. The 0 comes even when some or all plugins failed to load, since
        // loadPlugins only logs them.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(0, "init success");
            }
        });
    }

    @Override
    public void login(String loginType, LoginListener listener) {
        // A repeated tap or a pending login is dropped inside RSDKUser, with no callback to the
        // listener.
        RSDKUser.getInstance().login(loginType, listener);
    }

    @Override
    public void accountSwitch() {
        // Dropped after a recent tap; no listener hears of it.
        if (ControlTime.getInstance().getCurrentState()) {
            Log.d(LOG_TAG, "accountSwitch ignored: repeated tap");
            return;
        }
        RSDKUser.getInstance().callFunction("accountSwitch", null);
    }

    @Override
    public void bindAccount(final BindAccountListener listener) {
        // This replaces the listener that login set, so every later result from the user plugin,
        // not only the bind's, now reaches this listener.
        RSDKUser.getInstance().setListener(new LoginListener() {
            @Override
            public void onCallback(int code, String msg) {
                listener.onCallback(code, msg);
            }
        });
        // The plugin needs a public bindAccount(String); it gets the command info being served, as
        // JSON text.
        RSDKUser.getInstance().callFunction("bindAccount", RSDK.getCmdInfo().toString());
    }

    @Override
    public void pay(ProductInfo productInfo, PayListener listener) {
        // A rejected product answers 1 and leaves RSDKIAP's payment in progress untouched.
        if (!RSDKChecker.checkProductInfo(productInfo)) {
            listener.onCallback(1, "product info check failed");
            return;
        }
        RSDKIAP.getInstance().pay(productInfo, listener);
    }

    @Override
    public void getMyInfo(final GetMyInfoListener listener) {
        // The plugin's result arrives through onSocialResult with code 29. The wrapper below only
        // carries the -1 when no plugin method can be called.
        mMyInfoListener = listener;
        callSocial("getMyInfo", new LoginListener() {
            @Override
            public void onCallback(int code, String msg) {
                listener.onCallback(code, msg);
            }
        });
    }

    @Override
    public void getFriendsInfo(final GetFriendsInfoListener listener) {
        mFriendsListener = listener;
        callSocial("getFriendsInfo", new LoginListener() {
            @Override
            public void onCallback(int code, String msg) {
                listener.onCallback(code, msg);
            }
        });
    }

    /**
     * Calls the social plugin's functionName(String) with the command info. A null plugin (the
     * NullPointerException from getClass), a missing method or a throwing method all end in -1 on
     * failure.
     */
    private void callSocial(String functionName, LoginListener failure) {
        InterfaceSocial plugin = RSDK.getPlugin(InterfaceSocial.class);
        try {
            RSDK.invoke(plugin, functionName, RSDK.getCmdInfo().toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, functionName + " not served", e);
            failure.onCallback(-1, functionName + " is not supported");
        }
    }

    @Override
    public void invite(String title, InviteListener listener) {
        InterfaceSocial plugin = RSDK.getPlugin(InterfaceSocial.class);
        if (plugin == null) {
            listener.onCallback(-1, "no social plugin");
            return;
        }
        // Set only once a plugin exists, so a missing plugin leaves the earlier invite listener in
        // place.
        mInviteListener = listener;
        Map<String, String> params = new HashMap<String, String>();
        // For example, the title "Join me" gives data = {"message":"Join me"}. If put throws,
        // params stay empty and the plugin is still called.
        try {
            params.put("data", new JSONObject().put("message", title).toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "invite", e);
        }
        plugin.inviteFriend(params);
    }

    /**
     * Shares through Facebook; the result comes back to this call's listener.
     */
    @Override
    public void share(ShareInfo shareInfo, final ShareListener listener) {
        // The context held by PluginWrapper must be an Activity here; any other Context makes the
        // cast throw.
        FacebookWrapper.share((Activity) PluginWrapper.getContext(), toShareTable(shareInfo), new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                listener.onCallback(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onCallback(code, msg);
            }
        });
    }

    @Override
    public void rgShare(ShareInfo shareInfo, ShareListener listener) {
        InterfaceShare plugin = RSDK.getPlugin(InterfaceShare.class);
        if (plugin == null) {
            listener.onCallback(-1, "no share plugin");
            return;
        }
        // Kept only once a plugin exists; the result arrives later through onShareResult.
        mShareListener = listener;
        plugin.share(toShareTable(shareInfo));
    }

    /**
     * {"data": the share info as JSON, its callback under the name the share plugins read}; what the game left
     * out is left out of it.
     */
    private static Hashtable<String, String> toShareTable(ShareInfo shareInfo) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        try {
            // Gson leaves out null fields by default. A null shareInfo becomes "null", which
            // JSONObject rejects, so the table comes back empty.
            JSONObject data = new JSONObject(new Gson().toJson(shareInfo));
            // For example, {"callback":"onShared"} becomes {"callbackHandler":"onShared"}. With no
            // callback, remove gives null, and put with null leaves callbackHandler out as well.
            data.put("callbackHandler", data.remove("callback"));
            table.put("data", data.toString());
        } catch (JSONException e) {
            // On failure the empty table is still returned, and the plugin is called with it.
            Log.e(LOG_TAG, "share info", e);
        }
        return table;
    }

    @Override
    public void exit(final ExitListener listener) {
        // Same as bindAccount: this replaces the user listener for every later result, not only
        // the exit's.
        RSDKUser.getInstance().setListener(new LoginListener() {
            @Override
            public void onCallback(int code, String msg) {
                listener.onCallback(code, msg);
            }
        });
        RSDKUser.getInstance().callFunction("exit", null);
    }

    @Override
    public void startPush(PushListener listener) {
        InterfacePush plugin = RSDK.getPlugin(InterfacePush.class);
        if (plugin == null) {
            listener.onCallback(-1, "no push plugin");
            return;
        }
        // Every later push result reaches this listener through onPushResult.
        mPushListener = listener;
        plugin.startPush();
    }

    @Override
    public void setAlias(String alias) {
        // Every loaded push plugin gets the call, whatever pluginId the command names; with none
        // loaded nothing happens and nobody is told.
        for (InterfacePush plugin : RSDK.getPlugins(InterfacePush.class)) {
            plugin.setAlias(alias);
        }
    }

    @Override
    public void delAlias(String alias) {
        for (InterfacePush plugin : RSDK.getPlugins(InterfacePush.class)) {
            plugin.delAlias(alias);
        }
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        for (InterfacePush plugin : RSDK.getPlugins(InterfacePush.class)) {
            plugin.setTags(tags);
        }
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        for (InterfacePush plugin : RSDK.getPlugins(InterfacePush.class)) {
            plugin.delTags(tags);
        }
    }

    @Override
    public void closePush() {
        for (InterfacePush plugin : RSDK.getPlugins(InterfacePush.class)) {
            plugin.closePush();
        }
    }

    /**
     * No loaded plugin has a customer service centre; a user plugin that had one would be called.
     */
    @Override
    public void showCustomerService(CustomerServiceInfo customerServiceInfo) {
        Log.d(LOG_TAG, "showCustomerService: no plugin serves it");
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // Every user plugin gets it, not only the one last logged in with.
        for (InterfaceUser plugin : RSDK.getPlugins(InterfaceUser.class)) {
            plugin.setGameUserInfo(gameUserInfo);
        }
    }

    @Override
    public void loginAnalytics(AnalyticsInfo analyticsInfo) {
        // The event is dropped without notice when the checker rejects the data.
        if (RSDKChecker.checkUserAnalyticsData(analyticsInfo, "登录")) {
            logEvent("completed_login", analyticsInfo);
        }
    }

    @Override
    public void registAnalytics(AnalyticsInfo analyticsInfo) {
        if (RSDKChecker.checkUserAnalyticsData(analyticsInfo, "注册")) {
            logEvent("completed_registration", analyticsInfo);
        }
    }

    @Override
    public void payAnalytics(AnalyticsInfo analyticsInfo) {
        if (RSDKChecker.checkPayAnalyticsData(analyticsInfo)) {
            logEvent("completed_pay", analyticsInfo);
        }
    }

    @Override
    public void updateAnalytics(AnalyticsInfo analyticsInfo) {
        // Unlike the login, registration and pay events, this one and those below go out
        // unchecked.
        logEvent("user_update", analyticsInfo);
    }

    @Override
    public void onlineAnalytics(AnalyticsInfo analyticsInfo) {
        logEvent("heartbeat", analyticsInfo);
    }

    @Override
    public void tutorialAnalytics(AnalyticsInfo analyticsInfo) {
        logEvent("completed_tutorial", analyticsInfo);
    }

    @Override
    public void tutorialStepAnalytics(AnalyticsInfo analyticsInfo) {
        logEvent("tutorial_step", analyticsInfo);
    }

    @Override
    public void customAnalytics(AnalyticsInfo analyticsInfo) {
        logEvent("custom", analyticsInfo);
    }

    /**
     * The event with the parameters the analytics plugins read; what the game left out is left out.
     */
    private void logEvent(String eventName, AnalyticsInfo info) {
        // Supplies registration_method: the plugin's name from PluginWrapper, or null (so left
        // out) when no user plugin is loaded. info must not be null.
        InterfaceUser user = RSDKUser.getInstance().getPlugin();
        // keys and values pair by index, so both arrays must keep the same length and order. For
        // example, values[4], getRegistTimestamp, goes out as timestamp.
        String[] keys = {"game_user_id", "game_user_name", "server_id", "platform_user_id", "timestamp", "channel",
                "channelID", "sub_app_id", "level", "vip_level", "price", "currency", "content_id", "content_type",
                "num_items", "num_transactions", "registration_method", "step", "custom_event_name", "other"};
        String[] values = {info.getGameUserID(), info.getGameUserName(), info.getZoneID(), info.getPlatformUserID(),
                info.getRegistTimestamp(), RSDK.getSubAppId(), info.getChannelId(), info.getSubAppId(),
                info.getRoleLevel(), info.getRoleVipLevel(), info.getPrice(), info.getCurrency(), info.getOrderID(),
                info.getProductType(), info.getCoinNum(), info.getProductCount(),
                user == null ? null : PluginWrapper.getSuportPluginname(user.getClass().getSimpleName()),
                info.getStep(), info.getCustomEventName(), info.getOther()};
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (int i = 0; i < keys.length; i++) {
            // Hashtable rejects null values, so fields the game left out are skipped rather than
            // sent.
            if (values[i] != null) {
                params.put(keys[i], values[i]);
            }
        }
        // Every analytics plugin gets the same event and table.
        for (InterfaceAnalytics plugin : RSDK.getPlugins(InterfaceAnalytics.class)) {
            plugin.logEvent(eventName, params);
        }
    }

    @Override
    public void onRestart() {
        // The game's Activity must forward each lifecycle event itself; plugins see only what
        // arrives through these methods.
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onRestart();
        }
    }

    @Override
    public void onStart() {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onStart();
        }
    }

    @Override
    public void onPause() {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onStop();
        }
    }

    @Override
    public void onDestory() {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : PluginWrapper.getActivityCallbacks()) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Whether the ad plugin has an ad ready for the placement.
     */
    @Override
    public void checkHasAd(String placement, checkAdListener listener) {
        InterfaceUser plugin = getAdPlugin();
        // Answers synchronously. Without an ad plugin the answer is false and ApplovinWrapper is
        // not asked.
        listener.onCheckEnd(plugin != null && ApplovinWrapper.getInstance().hasReward(placement));
    }

    @Override
    public void showAd(String placement, AdListener listener) {
        callAdPlugin("showAd", placement, listener);
    }

    @Override
    public void isAdCapped(String placement, AdListener listener) {
        callAdPlugin("isAdCapped", RSDK.getCmdInfo().toString(), listener);
    }

    /**
     * The ad plugin answers through RSDKUser.onCustomFunctionCallBack(its id + the function name).
     */
    private void callAdPlugin(String functionName, String params, AdListener listener) {
        // The plugin needs functionName(String). showAd passes the placement as that String.
        InterfaceUser plugin = getAdPlugin();
        if (plugin == null) {
            listener.onFail("-1", "no ad plugin");
            return;
        }
        // Registered before invoking, so a result reported during the call still finds it. For
        // example, an id of 7 and showAd give the key 7showAd. A second call with the same key
        // replaces the first listener.
        RSDKUser.getInstance().registerCustomListener(plugin.getPluginId() + functionName, listener);
        try {
            RSDK.invoke(plugin, functionName, params);
        } catch (Exception e) {
            Log.e(LOG_TAG, functionName, e);
            // Also reached when the plugin lacks the method; the registered listener stays in the
            // map.
            listener.onFail("-1", e.toString());
        }
    }

    /**
     * The user plugin that is an ad plugin (has isAdPlugin).
     */
    private InterfaceUser getAdPlugin() {
        // The first user plugin reporting isAdPlugin, so load order decides among several.
        for (InterfaceUser plugin : RSDK.getPlugins(InterfaceUser.class)) {
            if (plugin.isSupportFunction("isAdPlugin")) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public void antiAddictionQuery() {
        RSDKUser.getInstance().callFunction("antiAddictionQuery", null);
    }

    @Override
    public void setDebug(boolean debug) {
        for (InterfaceUser plugin : RSDK.getPlugins(InterfaceUser.class)) {
            plugin.setDebugMode(debug);
        }
    }

    @Override
    public void showToolBar(int showPosition) {
        InterfaceUser plugin = RSDKUser.getInstance().getPlugin();
        try {
            // Called by reflection with an int parameter, which callFunction cannot pass. A null
            // plugin, a missing method or a throwing one all report -1 to RSDKUser's current
            // listener.
            plugin.getClass().getMethod("showToolBar", int.class).invoke(plugin, showPosition);
        } catch (Exception e) {
            RSDKUser.getInstance().onActionResult(-1, "showToolBar is not supported by the user plugin");
        }
    }

    @Override
    public void hideToolBar() {
        RSDKUser.getInstance().callFunction("hideToolBar", null);
    }

    @Override
    public String getSubAppId() {
        return RSDK.getSubAppId();
    }

    @Override
    public String getChannelAppId() {
        return RSDK.getBaseAppId();
    }

    /**
     * The currency of the product last shown by Google Play, "" before any.
     */
    @Override
    public String getCurrencyInfo(Activity activity) {
        return GoogleWrapper.getInstance().getCurrency();
    }

    public void onSocialResult(int code, String msg) {
        // Any other code, or one whose listener was never set, is only logged.
        if (code == 24 && mInviteListener != null) {
            mInviteListener.onCallback(code, msg);
        } else if (code == 26 && mFriendsListener != null) {
            mFriendsListener.onCallback(code, msg);
        } else if (code == 29 && mMyInfoListener != null) {
            mMyInfoListener.onCallback(code, msg);
        } else {
            Log.d(LOG_TAG, "no command waits for social result " + code + " " + msg);
        }
    }

    public void onShareResult(int code, String msg) {
        // Results that arrive before any rgShare set a listener are dropped silently.
        if (mShareListener != null) {
            mShareListener.onCallback(code, msg);
        }
    }

    public void onPushResult(int code, String msg) {
        // Results that arrive before any startPush set a listener are dropped silently.
        if (mPushListener != null) {
            mPushListener.onCallback(code, msg);
        }
    }
}
