package com.peltetra.framework;

import android.content.Context;

import com.applovin.ads.RewardedAds;
import com.peltetra.framework.java.RSDKUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The rewarded-ad channel: an ad plugin, not an account, so it never logs in.
 */
public class ApplovinWrapper {
    private static ApplovinWrapper mInstance;
    private static final String PLUGIN_VERSION = "1.0";
    private static final String SDK_VERSION = "1.0";
    private boolean isInited = false;
    private String mPluginId = "";

    public static synchronized ApplovinWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new ApplovinWrapper();
        }
        return mInstance;
    }

    /**
     * Runs once; later calls return true without answering their callback. The plugin id comes
     * from the first caller's class name.
     */
    public boolean initSDK(Context context, String className, Hashtable<String, String> cpInfo, Object adapter, ILoginCallback callback) {
        if (isInited) {
            return true;
        }
        mPluginId = PluginWrapper.getSuportPluginId(className);
        isInited = true;
        // Answered synchronously, before initSDK returns.
        callback.onSuccessed(0, "init success");
        return true;
    }

    public boolean hasReward(String placementName) {
        return RewardedAds.isReady(placementName);
    }

    /**
     * Shows a rewarded ad; the game gets {"code":0,"placementName":…} when it is watched and rewarded, or
     * {"code":-1,…,"message":…} when none could be shown, as the showAd custom function's answer.
     */
    public void showReward(final String placementName) {
        RewardedAds.show(placementName, new RewardedAds.Listener() {
            @Override
            public void onRewarded(String placement) {
                answer(0, placement, "rewarded");
            }

            @Override
            public void onFailed(String placement, int errorCode, String message) {
                // E.g. errorCode 3 with message "no fill" gives the message "3 no fill".
                answer(-1, placement, errorCode + " " + message);
            }
        });
    }

    /**
     * The answer goes to the custom function named plugin id plus "showAd"; before initSDK that
     * name is just "showAd".
     */
    private void answer(int code, String placement, String message) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("placementName", placement).put("message", message);
            RSDKUser.onCustomFunctionCallBack(mPluginId + "showAd", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ads need no account, so the login state is always false and the user getters below always
     * answer "".
     */
    public boolean isLogined() {
        return false;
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
        return "";
    }

    public String getUserID() {
        return "";
    }

    public String getUserIDPrefix() {
        return "";
    }

    public String getUserIDWithPrefix() {
        return "";
    }
}
