/*
 * Bridges the game's analytics calls to the PTPlatform SDK. Login and registration events report
 * the player through analyticsUser, tutorial steps and heartbeats go through analyticsBI, and any
 * other event name only refreshes the channel ID. SDK setup (lifecycle forwarding plus
 * PTPlatform.init) runs once per instance. It runs in the constructor, or, when developer info
 * sets many_regions to "true", it waits until the first login or registration event, after that
 * event's sub_app_id has been applied. The login path caches the game user and server IDs that
 * later heartbeats reuse, and a 100 ms throttle limits repeated user reports.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.peltetra.framework.java.RSDK;

import java.util.Hashtable;

public class AnalyticsCyroza implements InterfaceAnalytics {
    private Context mContext = null;
    /**
     * True while SDK setup is pending. It is cleared the moment logEvent runs the deferred setup,
     * so analyticsModel runs at most once per instance on either path.
     */
    private boolean mIsActivation = false;
    private static final String LOG_TAG = "AnalyticsCyroza";

    private Boolean mIsInit;

    /**
     * Minimum gap between analyticsUser reports. With 100, a second login event arriving 50 ms
     * after the first is not reported.
     */
    private long setGameInfoInterval = 100;//ms
    /**
     * Starts at 0, so the first report always passes the throttle because the current epoch time
     * far exceeds 100.
     */
    private long lastSetGameInfoTimeStamp = 0;//ms
    /**
     * Set on each login or registration event and read by heartBeat; null until such an event
     * arrives.
     */
    private String mGameUserId;
    private String mServerId;
    /**
     * Kept across events and overwritten only when an event carries a "channelID" key, so the last
     * supplied value carries forward to later events.
     */
    private String channelID;

    public AnalyticsCyroza(Context context) {
        Log.d(LOG_TAG, "AnalyticsCyroza() ivoked!");
        mContext = context;
        // A true result postpones setup until logEvent sees a login or registration event.
        mIsActivation = activateSwitch();
        if (!mIsActivation) {
            analyticsModel();
        }
    }

    /**
     * Registers lifecycle forwarding first and then starts asynchronous SDK init; neither step
     * waits for the init result.
     */
    private void analyticsModel() {
        Log.d(LOG_TAG, "target sdk version ==== " + mContext.getApplicationInfo().targetSdkVersion);
        // 设置生命周期回调
        setActivityCallback();

        // 调用SDK初始化接口
        initSDK();
    }

    /**
     * Returns true only when developer info maps "many_regions" to exactly "true"; "TRUE" or a
     * missing key gives false. If reading the table throws, for example when it is null, the
     * result is also false.
     */
    public static boolean activateSwitch() {
        Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();
        boolean many_regions = false;
        try {
            many_regions = "true".equals(developerInfo.get("many_regions"));
        } catch (Exception ignore) {
            return false;
        }
        if (many_regions) {
            return true;
        } else {
            return false;
        }
    }

    private void initSDK() {
        Log.d(LOG_TAG, "AnalyticsCyroza init begin!");

        // Status 0 means success; any other status is only logged, and nothing retries or blocks
        // on it.
        PTPlatform.init(mContext, new PTPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int status) {
                if (status != 0) {
                    Log.d(LOG_TAG, "AnalyticspttrackSDK init fail");
                } else {
                    Log.d(LOG_TAG, "AnalyticspttrackSDK init success");
                }
            }
        });
    }

    /**
     * Only resume and stop are forwarded to PTPlatform; every other callback is a no-op.
     */
    private void setActivityCallback() {

        IActivityCallback activityCallback = new IActivityCallback() {
            @Override
            public void onResume() {
                // Runtime failures from the platform are printed and swallowed so they do not
                // propagate out of the lifecycle callback.
                try {
                    PTPlatform.getInstance().onActivityResume();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }


            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                try {
                    PTPlatform.getInstance().onActivityStop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }
        };
        PluginWrapper.setActivityCallback(activityCallback);
    }

    @Override
    public void startSession() {
    }

    @Override
    public void stopSession() {
    }

    @Override
    public void setSessionContinueMillis(int millis) {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    /**
     * The single-argument form reports nothing; only the Hashtable overload reaches the SDK.
     */
    @Override
    public void logEvent(String eventName) {

    }

    /**
     * Requires non-null eventName and params, since both are dereferenced before any branch.
     */
    @Override
    public void logEvent(String eventName, Hashtable<String, String> params) {

        Log.d(LOG_TAG, "cyroza==" + eventName);

        Log.d(LOG_TAG, "logEvent( " + eventName + ", " + params + " ) invoked!");

        if (params.containsKey("channelID")) {
            channelID = params.get("channelID");
        }
        // Called on every event, including ones matching no branch below, and passes null if no
        // event has ever supplied a channelID.
        AnalyticsManagerImpl.getGameChannelID(channelID);
        Log.e(LOG_TAG, "游戏传过来的渠道id: " + channelID);
        if (eventName.equals("completed_login") || eventName.equals("completed_registration")) {
            String subAppID = params.get("sub_app_id");
            if (subAppID != null && ! subAppID.isEmpty()) {
                // Written before the deferred setup below runs; an absent or empty sub_app_id
                // leaves the previous value.
                PTRunConfig.SUBAPPID = subAppID;
            }

            if (mIsActivation) {
                mIsActivation = false;
                analyticsModel();
            }
            if (subAppID != null && ! subAppID.isEmpty()) {
                // The controller's app ID is replaced only when it differs from the incoming
                // sub_app_id.
                if (! subAppID.equals(PTController.getInstance().getAppId())) {
                    PTController.getInstance().setAppId(params.get("sub_app_id"));
                }
            }

            // Cached even when the throttle below skips the report, so heartbeats use the newest
            // IDs.
            mGameUserId = params.get("game_user_id");
            mServerId = params.get("server_id");

            AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
            gameUserInfo.gameUserName = params.get("game_user_name");
            gameUserInfo.gameUserId = params.get("game_user_id");
            gameUserInfo.serverId = params.get("server_id");
            gameUserInfo.userId = params.get("platform_user_id");
            // Missing timestamp or channel become empty strings. This channelId comes from the
            // "channel" key, not from the cached channelID field.
            gameUserInfo.registTime = params.get("timestamp") != null ? params.get("timestamp") : "";
            gameUserInfo.channelId = params.get("channel") != null ? params.get("channel") : "";
            // throttle repeated user reports
            if (System.currentTimeMillis() - lastSetGameInfoTimeStamp > setGameInfoInterval) {
                // Example: a last report at 1000 and now 1080 gives 80, which is not above 100, so
                // the report is skipped; at 1101 the gap is 101, so it is sent and the stamp moves
                // to 1101.
                lastSetGameInfoTimeStamp = System.currentTimeMillis();
                PTPlatform.getInstance().getAnalyticsManager().analyticsUser(0, gameUserInfo);
            } else {
                Log.d(LOG_TAG, "Executive setGameInfo interval not enough!");
            }
        } else if (eventName.equals("tutorial_step")) {
            AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
            gameUserInfo.gameUserId = params.get("game_user_id");
            gameUserInfo.channelId = params.get("channel") != null ? params.get("channel") : "";
            Log.e(LOG_TAG, "看看这: " + channelID);
            gameUserInfo.serverId = params.get("server_id");
            // A non-empty num_items wins; for example num_items "3" reports step "3", while
            // num_items "" falls back to the "step" value.
            if (params.get("num_items") != null && !"".equals(params.get("num_items"))) {
                gameUserInfo.firstexperienceStep = params.get("num_items");
                Log.d(LOG_TAG, "old step ---> " + gameUserInfo.firstexperienceStep);
            } else {
                gameUserInfo.firstexperienceStep = params.get("step");
                Log.d(LOG_TAG, "new step ---> " + gameUserInfo.firstexperienceStep);
            }
            PTPlatform.getInstance().getAnalyticsManager().analyticsBI(11, gameUserInfo);
        } else if (eventName.equals("heartbeat")) {
            heartBeat();
        }
    }

    /**
     * Uses the IDs cached by the last login or registration, which are null if none occurred. The
     * channel here is the sub-app ID from RSDK rather than an event parameter.
     */
    private void heartBeat() {
        AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
        gameUserInfo.gameUserId = mGameUserId;
        gameUserInfo.channelId = RSDK.getSubAppId();
        gameUserInfo.serverId = mServerId;

        PTPlatform.getInstance().getAnalyticsManager().analyticsBI(12, gameUserInfo);
    }

    @Override
    public void logTimedEventBegin(String eventName) {

    }

    @Override
    public void logTimedEventEnd(String eventName) {

    }

    @Override
    public void logError(String errorID, String message) {

    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {

    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getPluginId() {
        return "700005";
    }

    @Override
    public String getSDKVersion() {
        return null;
    }


}
