package com.moonjoy.popcoin;

import static com.moonjoy.popcoin.GameHost.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.applovin.ads.RewardedAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peltetra.framework.FcmService;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.cmd.PlatformUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /** The push alias topic and token at start, sdkcmd_startpush, and a new token from the service. */
    @Test
    public void pushTokenReachesTheGame() throws Exception {
        GameHost.start();
        // The start subscribes this topic without any command.
        assertTrue(FirebaseMessaging.TOPICS.contains("popcoin_all"));
        SdkUtil.visitCmd("sdkcmd_startpush", "{}");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token comes back under sdkcmd_startpush with code 1, inside a googlePushToken
        // object.
        assertEquals("{\"googlePushToken\":\"" + token + "\"}", GameHost.info(awaitResult("sdkcmd_startpush", "1")));
        // A token the service receives later reaches the game under the same command and code,
        // without a new request.
        Robolectric.buildService(FcmService.class).create().get().onNewToken("fresh-token");
        assertEquals("{\"googlePushToken\":\"fresh-token\"}", GameHost.info(awaitResult("sdkcmd_startpush", "1")));
    }

    /** A rewarded ad without and with a fill, and the capped question. */
    @Test
    public void rewardedAdsAnswerTheGame() throws Exception {
        GameHost.start();
        SdkUtil.visitCmd("sdkcmd_show_ad", "{\"placementName\":\"bonus\"}");
        // The outer code is 0 in both cases; only the inner code tells a missing fill (-1) from a
        // shown ad (0).
        JSONObject noFill = new JSONObject(GameHost.info(awaitResult("sdkcmd_show_ad", "0")));
        assertEquals(-1, noFill.getInt("code"));
        RewardedAds.giveFill("bonus");
        SdkUtil.visitCmd("sdkcmd_show_ad", "{\"placementName\":\"bonus\"}");
        JSONObject shown = new JSONObject(GameHost.info(awaitResult("sdkcmd_show_ad", "0")));
        assertEquals(0, shown.getInt("code"));
        assertEquals("bonus", shown.getString("placementName"));
        SdkUtil.visitCmd("sdk_cmd_is_ad_capped", "{\"placementName\":\"bonus\"}");
        // The capped answer is the string "false", not a JSON boolean.
        assertEquals("{\"code\":0,\"data\":\"false\"}", GameHost.info(awaitResult("sdk_cmd_is_ad_capped", "0")));
    }

    /** Adjust and Bugly from the manifest, their commands, versions, app ids, cutout, unservable keys. */
    @Test
    public void servicesAndGetCommands() throws Exception {
        GameHost.start();
        assertEquals("popcoin_adjust_token", Adjust.getAppToken());
        assertEquals("popcoin_bugly_id", CrashReport.getAppId());
        JSONObject adjust = new JSONObject(PlatformUtil.visitCmd("sdk_cmd_get_adjust_info", ""));
        assertEquals("popcoin_adjust_token", adjust.getString("app_token"));
        assertEquals(Adjust.getAdid(), adjust.getString("adid"));
        SdkUtil.visitCmd("sdk_cmd_report_crash_to_bugly", "{\"error\":\"boom\"}");
        assertEquals("{\"error\":\"boom\"}", CrashReport.REPORTED.get(0).getMessage());

        assertEquals("1", PlatformUtil.visitCmd("sdkcmd_get_versioncode", ""));
        assertEquals("1.0.0", PlatformUtil.visitCmd("sdkcmd_get_versionname", ""));
        assertEquals("0", PlatformUtil.visitCmd("sdkcmd_cutout_height", ""));
        assertEquals("100100", SdkUtil.getBaseAppId());
        assertEquals("100101", SdkUtil.getSubAppId());
        // A non-numeric subAppId and an empty baseAppId both fall back to "000".
        Wrapper.getConfig().put("subAppId", "subappid");
        assertEquals("000", SdkUtil.getSubAppId());
        Wrapper.getConfig().put("baseAppId", "");
        assertEquals("000", SdkUtil.getBaseAppId());

        // These commands are only answered with -1.
        SdkUtil.visitCmd("sdkcmd_pushmessage", "{}");
        assertNotNull(awaitResult("sdkcmd_pushmessage", "-1"));
        SdkUtil.visitCmd("sdkcmd_show_faq", "{}");
        assertNotNull(awaitResult("sdkcmd_show_faq", "-1"));
    }
}
