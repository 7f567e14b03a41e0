/*
 * Sends game events to Firebase Analytics, letting developer info rename each standard event. The
 * constructor reads the names and obtains the shared FirebaseAnalytics instance; logEvent drops
 * everything while that instance is null. Login, level-up, tutorial, purchase and registration
 * events build a Bundle with the user and server IDs, and dealFireBaseAnalytics logs it under the
 * configured name, or under the Firebase event name when none is configured. "custom" events are
 * logged under their own name, or under a name looked up in a configured JSON object when the map
 * switch is on.
 */
package com.peltetra.framework;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsFirebase implements InterfaceAnalytics {
    /**
     * Static and shared by every instance. It stays null if configuration or getInstance throws
     * and no earlier instance set it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static final String LOG_TAG = "AnalyticsFirebase";
    /**
     * Each configured name may end up null after configDeveloperInfo; null or empty both mean "use
     * the Firebase event name".
     */
    private String mFirebaseRegistrationEventName = "";
    private String mFirebaseLoginEnventName = "";
    private String mFirebasePayEventName = "";
    private String mFirebaseLevelUpEventName = "";
    private String mFirebaseTutorialCompleteEventName = "";
    private String mFirebaseCustomerEventNameJSON = "";
    private Boolean customerEventNameMapSwith = false;
    private Context context;

    public AnalyticsFirebase(Context context) {
        Log.d(LOG_TAG, "AnalyticsFirebase() invoked!");

        this.context = context;
        // Configuration runs first, so if it throws (for example on a null table), getInstance is
        // skipped as well.
        try {
            configDeveloperInfo(Wrapper.getDeveloperInfo());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            Log.e(LOG_TAG,"mFirebaseAnalytics init fail");
        }
    }

    private void configDeveloperInfo(Hashtable<String, String> devInfo) {
        Log.i(LOG_TAG, "configDeveloperInfo" + devInfo);
        // parseBoolean accepts "true" in any letter case; null or any other text leaves the map
        // off.
        customerEventNameMapSwith = Boolean.parseBoolean(devInfo.get("firebaseCustomerEventNameMapSwith"));
        // get returns null for absent keys, replacing the "" defaults; dealFireBaseAnalytics
        // treats both alike.
        mFirebaseRegistrationEventName = devInfo.get("firebaseRegistrationEventName");
        mFirebaseLoginEnventName = devInfo.get("firebaseLoginEnventName");
        mFirebasePayEventName = devInfo.get("firebasePayEventName");
        mFirebaseLevelUpEventName = devInfo.get("firebaseLevelUpEventName");
        mFirebaseTutorialCompleteEventName = devInfo.get("firebaseTutorialCompleteEventName");
        // Absent, the JSON stays "", which fails to parse and so drops mapped custom events.
        if (devInfo.containsKey("firebaseCustomerEventNameJSON")) {
            mFirebaseCustomerEventNameJSON = devInfo.get("firebaseCustomerEventNameJSON");
        }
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

    @Override
    public void logEvent(String eventName) {

    }

    @Override
    public void logEvent(String eventName, Hashtable<String, String> params) {
        Log.d(LOG_TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(LOG_TAG, "eventId = " + eventName);
        Log.d(LOG_TAG, "events = " + params);

        // Every event is dropped, not queued, while Firebase is unavailable.
        if (mFirebaseAnalytics == null) {
            Log.e(LOG_TAG,"mFirebaseAnalytics == null");
            return;
        }

        if (eventName.equals("completed_login")) {// 登录
            Bundle bundle = new Bundle();
            bundle.putString("gameUserId", params.get("game_user_id"));
            bundle.putString("serverId", params.get("server_id"));

            dealFireBaseAnalytics(bundle,mFirebaseLoginEnventName, FirebaseAnalytics.Event.LOGIN);
            Log.d(LOG_TAG, "====== fbase completeAnalytics ====== ");
        }
        else if (eventName.equals("user_update")) {// 升级
            Bundle bundle = new Bundle();
            bundle.putString("gameUserId", params.get("game_user_id"));
            bundle.putString("serverId", params.get("server_id"));

            dealFireBaseAnalytics(bundle,mFirebaseLevelUpEventName, FirebaseAnalytics.Event.LEVEL_UP);
            Log.d(LOG_TAG, "====== fbase completeAnalytics ====== ");
        }
        else if (eventName.equals("completed_tutorial")) {//新手引导
            Bundle bundle = new Bundle();
            bundle.putString("gameUserId", params.get("game_user_id"));
            bundle.putString("serverId", params.get("server_id"));

            dealFireBaseAnalytics(bundle,mFirebaseTutorialCompleteEventName, FirebaseAnalytics.Event.TUTORIAL_COMPLETE);
            Log.d(LOG_TAG, "====== fbase completeAnalytics ====== ");
        }
        else if (eventName.equals("completed_pay")) {// 支付
            // Parsed before anything is logged, so a missing or non-numeric price throws out of
            // logEvent and the purchase is not recorded.
            double price = Double.parseDouble(params.get("price"));

            Bundle bundle = new Bundle();
            bundle.putString("gameUserId", params.get("game_user_id"));
            bundle.putString("serverId", params
                    .get("server_id"));
            bundle.putString("itemid", params.get("content_id"));
            bundle.putString("currency", params.get("currency"));
            bundle.putDouble("pirce", price);

            // The fallback is the literal "purchase" rather than a FirebaseAnalytics.Event
            // constant.
            dealFireBaseAnalytics(bundle,mFirebasePayEventName,"purchase");
            Log.d(LOG_TAG, "====== fbase purchaseAnalytics ====== ");
        }
        else if (eventName.equals("completed_registration") ) {// 注册
            Bundle bundle = new Bundle();
            bundle.putString("gameUserId", params.get("game_user_id"));
            bundle.putString("serverId", params.get("server_id"));

            dealFireBaseAnalytics(bundle,mFirebaseRegistrationEventName,FirebaseAnalytics.Event.SIGN_UP);
            Log.d(LOG_TAG, "====== fbase registerAnalytics ====== ");
        }
        else if ("custom".equals(eventName)) {
            Log.d(LOG_TAG, "EVENT_NAME_CUSTOM start! custom analytics invoke!");
            String custom_event_name = params.get("custom_event_name");
            String other = params.get("other");
            // With the map on, the incoming name must be a key of the configured JSON; a missing
            // key, or an absent or malformed JSON string, is caught and the event is dropped.
            if (customerEventNameMapSwith) {
                try {
                    JSONObject jsonObject = new JSONObject(mFirebaseCustomerEventNameJSON);
                    Bundle bundle = new Bundle();
                    // Example: with JSON {"lvl5":"reach_level_5"} and custom_event_name "lvl5",
                    // Firebase receives "reach_level_5" with an empty Bundle.
                    mFirebaseAnalytics.logEvent(jsonObject.getString(custom_event_name),bundle);

                    Log.d(LOG_TAG,"origin customEvent is : "+custom_event_name);
                    Log.d(LOG_TAG,"final customEvent is : "+jsonObject.getString(custom_event_name));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // With the map off, the incoming name is sent unchanged with an empty Bundle.
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent(custom_event_name,bundle);
            }
        }
    }

    /**
     * Example: a configured login name "game_login" is logged as is, while null or "" falls back
     * to FirebaseAnalytics.Event.LOGIN. This method does not check mFirebaseAnalytics itself, so
     * callers other than logEvent must ensure it is set.
     */
    public void dealFireBaseAnalytics(Bundle bundle,String selfDefineEventName ,String fireBaseEventName){
        Log.d(LOG_TAG,"selfDefineEventName : "+ selfDefineEventName);
        Log.d(LOG_TAG,"fireBaseEvent : "+ fireBaseEventName);
        if (selfDefineEventName != null && ! selfDefineEventName.isEmpty()) {
            Log.d(LOG_TAG,"do selfDefineEvent");
            mFirebaseAnalytics.logEvent(selfDefineEventName, bundle);
        }
        else {
            Log.d(LOG_TAG,"do fireBaseEvent");
            mFirebaseAnalytics.logEvent(fireBaseEventName, bundle);
        }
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
    public String getSDKVersion() {
        // The SDK version, plugin version and plugin ID are fixed strings, not queried from the
        // library.
        return "17.3.4";
    }

    @Override
    public String getPluginVersion() {
        return "1";
    }

    @Override
    public String getPluginId() {
        return "700021";
    }


}
