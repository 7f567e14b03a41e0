package com.moonjoy.popcoin;

import static com.moonjoy.popcoin.GameHost.awaitResult;
import static com.moonjoy.popcoin.GameHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Builds a picture in the Graph shape, with the URL nested under data.url.
     */
    private static JSONObject picture(String url) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("url", url));
    }

    /** The debug social plugin's invite, friends and my info. */
    @Test
    public void debugInviteFriendsAndMyInfo() throws Exception {
        GameHost.start();
        SdkUtil.visitCmd("sdk_invite", "{\"title\":\"Join\"}");
        // Each social command answers with its own code: invite 24, friends 26, my info 29. The
        // debug invite lists no ids.
        assertTrue(awaitResult("sdk_invite", "24").contains("{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}"));
        SdkUtil.visitCmd("sdk_getfriendinfo", "{\"fields\":\"name\"}");
        assertTrue(awaitResult("sdk_getfriendinfo", "26").contains("SampleUserA"));
        SdkUtil.visitCmd("sdk_getmyinfo", "{}");
        assertTrue(awaitResult("sdk_getmyinfo", "29").contains("Test Player"));
    }

    /** Facebook invite, friends (gif pictures replaced), my info, share, share cancel, Graph error. */
    @Test
    public void facebookInviteFriendsMyInfoAndShare() throws Exception {
        GameHost.start();
        // Before sign-in, the share is cancelled with code 2.
        SdkUtil.visitCmd("sdkcmd_share", "{\"link\":\"https://example.org/pop\",\"caption\":\"Pop\",\"callback\":3}");
        assertTrue(awaitResult("sdkcmd_share", "2").contains("SHARE CANCEL"));

        JSONArray friends = new JSONArray()
                .put(new JSONObject().put("id", "f1").put("name", "Ann").put("picture", picture("https://cdn.example/ann.gif")))
                .put(new JSONObject().put("id", "f2").put("name", "Ben").put("picture", picture("https://cdn.example/ben.jpg")));
        // The friend Ann has a gif picture, which the friend list must replace.
        FacebookSdk.signInAccount(new JSONObject().put("id", "me1").put("name", "Cat")
                .put("picture", picture("https://cdn.example/cat.jpg")), friends);

        SdkUtil.visitCmd("sdk_invite", "{\"pluginId\":\"facebook\",\"title\":\"\"}");
        // An empty title still invites, and the answer lists every friend id in order.
        assertTrue(awaitResult("sdk_invite", "24").contains("\"uid\":[\"f1\",\"f2\"]"));
        SdkUtil.visitCmd("sdk_getfriendinfo", "{\"pluginId\":\"facebook\",\"fields\":\"name,id,picture\",\"defaultIcon\":\"https://cdn.example/default.png\"}");
        String list = awaitResult("sdk_getfriendinfo", "26");
        JSONArray received = new JSONArray(GameHost.info(list));
        // The gif picture is swapped for defaultIcon while the jpg is kept, and the order stays as
        // given.
        assertEquals("https://cdn.example/default.png", received.getJSONObject(0).getString("picture"));
        assertEquals("https://cdn.example/ben.jpg", received.getJSONObject(1).getString("picture"));
        SdkUtil.visitCmd("sdk_getmyinfo", "{\"pluginId\":\"facebook\",\"fields\":\"name,id,picture\"}");
        JSONObject me = new JSONObject(GameHost.info(awaitResult("sdk_getmyinfo", "29")));
        assertEquals("Cat", me.getString("name"));
        assertEquals("me1", me.getString("id"));
        assertEquals("https://cdn.example/cat.jpg", me.getString("picture"));

        SdkUtil.visitCmd("sdkcmd_share", "{\"link\":\"https://example.org/pop\",\"caption\":\"Pop\",\"callback\":7}");
        // A successful share answers 23 and echoes the request's callback number as
        // callbackHandler.
        assertEquals("{\"success\":1,\"callbackHandler\":7}", GameHost.info(awaitResult("sdkcmd_share", "23")));

        FacebookSdk.signOutAccount();
        // This token is set after sign-out, so there is no account behind it, and my info answers
        // an empty object.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "ghost", Collections.singleton("email")));
        SdkUtil.visitCmd("sdk_getmyinfo", "{\"pluginId\":\"facebook\"}");
        assertTrue(awaitResult("sdk_getmyinfo", "29").endsWith("`{}`);"));
    }

    /** The Rgoogle share plugin's refusals, and no result for valid data. */
    @Test
    public void rgShareRefusesIncompleteDataAndNoNetwork() throws Exception {
        GameHost.start();
        SdkUtil.visitCmd("sdkcmd_share", "{\"pluginId\":\"rgoogle\",\"link\":\"https://example.org\",\"caption\":\"c\",\"description\":\"d\"}");
        // Without a picture the request is refused with code 1.
        assertTrue(awaitResult("sdkcmd_share", "1").contains("share failed! paramHashtable is exception!"));
        SdkUtil.visitCmd("sdkcmd_share", "{\"pluginId\":\"rgoogle\",\"link\":\"https://example.org\",\"caption\":\"c\",\"description\":\"d\",\"picture\":\"p\"}");
        GameHost.await("idle", () -> true);
        // Still one code-1 answer, so the complete request added no refusal. The test below checks
        // it sent no code 0 either.
        assertEquals(1, Collections.frequency(org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.EVALUATED, received("sdkcmd_share", "1")));

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SdkUtil.visitCmd("sdkcmd_share", "{\"pluginId\":\"rgoogle\",\"link\":\"https://example.org\"}");
        // With no network even a link-only request is refused for the network, and nothing is
        // answered with code 0.
        assertTrue(awaitResult("sdkcmd_share", "1").contains("share failed! Network not available!"));
        assertNull(received("sdkcmd_share", "0"));
    }
}
