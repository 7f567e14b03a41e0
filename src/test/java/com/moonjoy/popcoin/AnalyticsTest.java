package com.moonjoy.popcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.cyroza.engine.controller.PTController;
import com.cyroza.network.PTNetworkClientURLConnectionImpl;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltetra.framework.AnalyticsCyroza;
import com.peltetra.framework.AnalyticsFirebase;
import com.peltetra.framework.Wrapper;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import local.backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Every field is a string, as the game sends it. The price has two decimals, and a third
     * decimal is rejected.
     */
    private static String user(String gameUserId) throws Exception {
        return new JSONObject().put("mGameUserID", gameUserId).put("mGameUserName", "Hero").put("mZoneID", "7")
                .put("mRegistTimestamp", "1700000000").put("mPlatformUserID", "p1").put("mPrice", "4.99")
                .put("mCurrency", "USD").put("mCoinNum", "60").put("mStep", "3").put("mOrderID", "o1").toString();
    }

    /**
     * Statistics persist across tests in one run, so each test clears them before counting.
     */
    private static List<Map<String, String>> actions(String action) {
        return LocalBackend.STATISTICS.stream().filter(s -> action.equals(s.get("action"))).collect(Collectors.toList());
    }

    private static Bundle firebase(String name) {
        return event(FirebaseAnalytics.LOGGED, name);
    }

    private static Bundle facebook(String name) {
        return event(AppEventsLogger.LOGGED, name);
    }

    /** The parameters of the first event of that name a stand-in kept, or null. */
    private static Bundle event(List<Pair<String, Bundle>> logged, String name) {
        for (Pair<String, Bundle> event : logged) {
            if (event.first.equals(name)) {
                return event.second;
            }
        }
        return null;
    }

    /** The tracker's start, then every analytics command to the tracker, Firebase and Facebook. */
    @Test
    public void analyticsCommandsReachTheTrackerFirebaseAndFacebook() throws Exception {
        // Set before start because the tracker reads the log policy when it starts, as checked
        // just below.
        LocalBackend.setLogPolicy("1", 30000);
        LocalBackend.STATISTICS.clear();
        GameHost.start();
        GameHost.await("open action", () -> actions("0").size() == 1);
        // Advances the looper clock past the 2 s delay of the OPEN event.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        GameHost.await("OPEN track event", () -> actions("5").stream().anyMatch(s -> "OPEN".equals(s.get("event_name"))));
        assertEquals("1", PTNetworkClientURLConnectionImpl.log_status);
        assertEquals(30000, PTNetworkClientURLConnectionImpl.exec_time);

        // An empty gameUserID only toasts and sends nothing.
        SdkUtil.visitCmd("sdkcmd_login_analytics", user(""));
        assertEquals("登录统计失败，参数错误：gameUserID不能为null或空字符串", ShadowToast.getTextOfLatestToast());
        SdkUtil.visitCmd("sdkcmd_login_analytics", user("g1"));
        // Repeated within 100 ms, so it is sent once.
        SdkUtil.visitCmd("sdkcmd_login_analytics", user("g1"));
        GameHost.await("game info", () -> actions("1").size() == 1);
        Map<String, String> gameInfo = actions("1").get(0);
        assertEquals("g1", gameInfo.get("game_user_id"));
        assertEquals("7", gameInfo.get("game_server_id"));
        assertEquals("100100", gameInfo.get("app_id"));
        assertEquals("g1", firebase(FirebaseAnalytics.Event.LOGIN).getString("gameUserId"));

        // Waits past the 100 ms repeat window so the registration is recorded.
        Thread.sleep(150);
        SdkUtil.visitCmd("sdkcmd_register_analytics", new JSONObject(user("g1")).put("mChannelId", "555").toString());
        GameHost.await("game info for the game's channel", () -> actions("1").stream().anyMatch(s -> "555".equals(s.get("app_id"))));
        // 3 = 1 from the two logins + 2 from the registration, one of them for channel 555.
        assertEquals("the login repeated within 100 ms is sent once", 3, actions("1").size());
        assertEquals("7", firebase(FirebaseAnalytics.Event.SIGN_UP).getString("serverId"));
        assertEquals("debug", facebook("fb_mobile_complete_registration").getString("fb_registration_method"));

        SdkUtil.visitCmd("sdkcmd_pay_analytics", new JSONObject(user("g1")).put("mPrice", "4.999").toString());
        assertEquals("支付统计失败，参数错误：price格式不正确", ShadowToast.getTextOfLatestToast());
        SdkUtil.visitCmd("sdkcmd_pay_analytics", user("g1"));
        assertEquals("USD", firebase("purchase").getString("currency"));
        assertEquals(4.99, facebook("fb_mobile_purchase").getDouble("_valueToSum"), 1e-9);
        // Exactly one purchase, because the rejected three-decimal price logged nothing.
        assertEquals(1, AppEventsLogger.LOGGED.stream().filter(e -> e.first.equals("fb_mobile_purchase")).count());

        SdkUtil.visitCmd("sdkcmd_uplevel_analytics", user("g1"));
        assertEquals("g1", firebase(FirebaseAnalytics.Event.LEVEL_UP).getString("gameUserId"));
        SdkUtil.visitCmd("sdkcmd_guidfinish_analytics", user("g1"));
        assertEquals("g1", firebase(FirebaseAnalytics.Event.TUTORIAL_COMPLETE).getString("gameUserId"));
        assertEquals("1", facebook("fb_mobile_tutorial_completion").getString("fb_success"));
        SdkUtil.visitCmd("sdkcmd_customevent_analytics", new JSONObject(user("g1")).put("mCustomEventName", "shop_open").toString());
        assertTrue(firebase("shop_open") != null);
        JSONObject step = new JSONObject(user("g1"));
        // A tutorial step is accepted without mCoinNum.
        step.remove("mCoinNum");
        SdkUtil.visitCmd("sdkcmd_guid_analytics", step.toString());
        GameHost.await("tutorial step", () -> actions("2").stream().anyMatch(s -> "3".equals(s.get("step")) && "100100".equals(s.get("channel"))));
        SdkUtil.visitCmd("sdkcmd_onlinetime_analytics", user("g1"));
        GameHost.await("heartbeat", () -> actions("3").stream().anyMatch(s -> "g1".equals(s.get("user_id")) && "7".equals(s.get("zid"))));

        // The store connection fails here, and the failure reaches the tracker as a client log.
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"600001\",\"funcName\":\"reqProducts\",\"params\":\"[]\"}");
        GameHost.await("client log", () -> actions("4").stream().anyMatch(s -> s.get("data").contains("google_connection_fails")));
    }

    /** many_regions defers the tracker's start to the first login or registration event. */
    @Test
    public void manyRegionsDefersTheTrackerToTheFirstLogin() throws Exception {
        LocalBackend.STATISTICS.clear();
        AppActivity activity = GameHost.start();
        GameHost.await("open action", () -> actions("0").size() == 1);
        // Set after the first tracker has started, so only the tracker built next defers.
        Wrapper.getDeveloperInfo().put("many_regions", "true");
        AnalyticsCyroza deferred = new AnalyticsCyroza(activity);
        // No open action is sent before a login.
        Thread.sleep(300);
        assertEquals(1, actions("0").size());
        Hashtable<String, String> login = new Hashtable<>();
        login.put("game_user_id", "g2");
        login.put("server_id", "8");
        deferred.logEvent("completed_login", login);
        GameHost.await("open action of the deferred start", () -> actions("0").size() == 2);
    }

    /** Released, the tracker leaves nothing running that needs it: the OPEN event due 2 s after start, a log report timer. */
    @Test
    public void releasedTrackerLeavesNoPendingWork() throws Exception {
        LocalBackend.STATISTICS.clear();
        GameHost.start();
        // Runs until its first report, which proves the timer is live before release.
        PTController.startTimer("0", "1", "release_probe", "report", 3000);
        GameHost.await("log report", () -> reports("release_probe") == 1);
        PTController.release();
        // Lets the OPEN event come due after release, so it cannot fire against the released
        // tracker.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        GameHost.start();
        // Longer than the 3000 ms period, so a surviving timer would have reported again.
        Thread.sleep(3500);
        assertEquals(1, reports("release_probe"));
    }

    private static long reports(String logKey) {
        return actions("4").stream().filter(s -> s.get("data").contains(logKey)).count();
    }

    /** Game info set again replaces the heartbeat chain: one heartbeat a period, not one for each setting. */
    @Test
    public void repeatedGameInfoKeepsOneHeartbeat() throws Exception {
        LocalBackend.STATISTICS.clear();
        GameHost.start();
        SdkUtil.visitCmd("sdkcmd_register_analytics", user("g9"));
        // Past the 100 ms repeat window, so both settings are recorded and each sends one
        // heartbeat.
        Thread.sleep(150);
        SdkUtil.visitCmd("sdkcmd_register_analytics", user("g9"));
        GameHost.await("first heartbeats", () -> heartbeats("g9") == 2);
        // One heartbeat period on the looper clock. A second chain would make four heartbeats
        // instead of three.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        GameHost.await("heartbeat a period later", () -> heartbeats("g9") >= 3);
        // Gives a duplicate chain time to show before counting.
        Thread.sleep(300);
        assertEquals(3, heartbeats("g9"));
    }

    private static long heartbeats(String gameUserId) {
        return actions("3").stream().filter(s -> gameUserId.equals(s.get("user_id")) && "100100".equals(s.get("channel"))).count();
    }

    /** With Firebase's custom event name map switched on but no map configured, a custom event is dropped. */
    @Test
    public void customEventNameMapWithoutItsJsonDropsTheEvent() throws Exception {
        AppActivity activity = GameHost.start();
        // Removed so the map switch is on with no map configured.
        Wrapper.getDeveloperInfo().remove("firebaseCustomerEventNameJSON");
        Wrapper.getDeveloperInfo().put("firebaseCustomerEventNameMapSwith", "true");
        Hashtable<String, String> custom = new Hashtable<>();
        custom.put("custom_event_name", "shop_close");
        new AnalyticsFirebase(activity).logEvent("custom", custom);
        assertNull(firebase("shop_close"));
    }
}
