package com.moonjoy.popcoin;

import static com.moonjoy.popcoin.GameHost.awaitResult;
import static com.moonjoy.popcoin.GameHost.nextTap;
import static com.moonjoy.popcoin.GameHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.peltetra.framework.FacebookWrapper;
import com.peltetra.framework.RSDKDebugActivity;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.cmd.PlatformUtil;
import com.rjoy.android.core.ApiUser;
import com.rjoy.android.core.RGoogleApi;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /** Starts the debug login screen the way sdkcmd_login does and answers its views: account, Login, Cancel. */
    private static LinearLayout debugLoginScreen(AppActivity activity) throws Exception {
        // Waits out the tap debounce so this login is not dropped as a repeat of an earlier
        // command.
        nextTap();
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"debug\"}");
        // The debug login starts RSDKDebugActivity instead of answering the game, so the test
        // takes the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("login", intent.getStringExtra("type"));
        // Robolectric only records started activities, so the screen is built here from that same
        // intent.
        RSDKDebugActivity screen = Robolectric.buildActivity(RSDKDebugActivity.class, intent).setup().get();
        // Callers index this layout by position, so reordering its views breaks every test that
        // clicks it.
        return (LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The debug account's login, cancel, failures, logout, switch, bind, real name, exit. */
    @Test
    public void debugAccountJobs() throws Exception {
        AppActivity activity = GameHost.start();

        // Before any login, real-name status only toasts, and account switch sends the game
        // nothing.
        SdkUtil.visitCmd("sdk_realnamestatus", "{}");
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        SdkUtil.visitCmd("sdkcmd_accountswitch", "{}");
        assertNull(received("sdkcmd_accountswitch", null));

        LinearLayout screen = debugLoginScreen(activity);
        // Cancel answers the pending login with code 6.
        screen.getChildAt(2).performClick();
        assertNotNull(awaitResult("sdkcmd_login", "6"));

        // Kept so the last step of this block can restore it for the logins that follow.
        String loginServer = Wrapper.getDeveloperInfo().get("oauthLoginServer");
        // Nothing listens on port 1 here, so the login fails as unreachable with code 5.
        Wrapper.getDeveloperInfo().put("oauthLoginServer", "http://127.0.0.1:1/login");
        debugLoginScreen(activity).getChildAt(1).performClick();
        assertTrue(awaitResult("sdkcmd_login", "5").contains("unreachable"));
        // The server answers, but on a path it does not serve, which gives "login failed" rather
        // than "unreachable".
        Wrapper.getDeveloperInfo().put("oauthLoginServer", loginServer.replace("/login", "/nowhere"));
        debugLoginScreen(activity).getChildAt(1).performClick();
        assertTrue(awaitResult("sdkcmd_login", "5").contains("login failed"));
        Wrapper.getDeveloperInfo().put("oauthLoginServer", loginServer);

        // The typed account becomes the pid, and debug_ is its prefix.
        screen = debugLoginScreen(activity);
        ((EditText) screen.getChildAt(0)).setText("alice");
        screen.getChildAt(1).performClick();
        String login = awaitResult("sdkcmd_login", "2");
        assertTrue(login, login.contains("\"pid\":\"alice\"") && login.contains("\"pid_prefix\":\"debug_\""));

        SdkUtil.visitCmd("sdkcmd_bindaccount", "{}");
        assertNotNull(awaitResult("sdkcmd_bindaccount", "22"));
        SdkUtil.visitCmd("sdk_realnamestatus", "{}");
        assertNotNull(awaitResult("sdk_realnamestatus", "36"));
        SdkUtil.visitCmd("sdkcmd_opensuspension", "{\"position\":1}");
        assertEquals("调用RSDK显示浮窗接口", ShadowToast.getTextOfLatestToast());
        SdkUtil.visitCmd("sdkcmd_closesuspension", "{}");
        assertEquals("调用RSDK隐藏浮窗接口", ShadowToast.getTextOfLatestToast());
        // Account switch is debounced too, and the logout just before is within a second.
        nextTap();
        SdkUtil.visitCmd("sdkcmd_accountswitch", "{}");
        assertNotNull(awaitResult("sdkcmd_accountswitch", "15"));
        SdkUtil.visitCmd("sdkcmd_logout", "{}");
        assertNotNull(awaitResult("sdkcmd_logout", "7"));

        SdkUtil.exitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // An always-true condition idles the main looper once, so a callback posted by the
        // negative button would be seen.
        GameHost.await("idle", () -> true);
        // Declining the exit dialog sends the game nothing. Only the positive button answers, with
        // code 12.
        assertNull(received("sdkcmd_exitgame", null));
        SdkUtil.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(awaitResult("sdkcmd_exitgame", "12"));
    }

    /** A second login tap within a second, or while a login waits for its answer, is ignored. */
    @Test
    public void repeatedLoginTapIsIgnored() throws Exception {
        AppActivity activity = GameHost.start();
        // With the screen open, a debug login is still waiting for its answer.
        LinearLayout screen = debugLoginScreen(activity);
        // Sent within a second of the debug login, so the debounce drops it.
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"google\"}");
        nextTap();
        // Past the debounce, but still dropped because the debug login has not been answered.
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"google\"}");
        GameHost.await("idle", () -> true);
        // Extra time and another idle, so a late answer to either Google login would have arrived.
        Thread.sleep(300);
        GameHost.await("idle", () -> true);
        assertNull(received("sdkcmd_login", null));
        // Cancelling answers the waiting login, and that is the only login call the game gets.
        screen.getChildAt(2).performClick();
        assertNotNull(awaitResult("sdkcmd_login", "6"));
        assertTrue(received("sdkcmd_login", null).contains("login cancel"));
    }

    /** Facebook without and with a signed-in account, Google, and custom functions by name. */
    @Test
    public void facebookGoogleLoginsAndCustomFunctions() throws Exception {
        GameHost.start();
        // With no signed-in account, the Facebook login answers code 6.
        FacebookSdk.signOutAccount();
        nextTap();
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"facebook\"}");
        assertNotNull(awaitResult("sdkcmd_login", "6"));

        FacebookSdk.signInAccount(new JSONObject().put("id", "fb42").put("name", "Bob"), new JSONArray());
        nextTap();
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"facebook\"}");
        assertTrue(awaitResult("sdkcmd_login", "2").contains("\"pid\":\"fb42\""));
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"facebook\",\"funcName\":\"getFbUserEmail\"}");
        assertNotNull(awaitResult("sdkcmd_call_custom_func", "31"));
        AccessToken signedIn = AccessToken.getCurrentAccessToken();
        // With needEmailWhenlogin on and a token granting only public_profile, getFbUserEmail
        // answers with an empty info.
        FacebookWrapper.needEmailWhenlogin = true;
        AccessToken.setCurrentAccessToken(new AccessToken("t", "fb43", java.util.Collections.singleton("public_profile")));
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"facebook\",\"funcName\":\"getFbUserEmail\"}");
        assertTrue(awaitResult("sdkcmd_call_custom_func", "31").endsWith("``);"));
        // Flag and token are restored so the next calls see the signed-in account again.
        FacebookWrapper.needEmailWhenlogin = false;
        AccessToken.setCurrentAccessToken(signedIn);
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"facebook\",\"funcName\":\"getDeepLinkData\"}");
        // With no deep link, params comes back as an empty string.
        assertTrue(awaitResult("sdkcmd_call_custom_func", "0").contains("\"params\":\"\""));
        nextTap();
        SdkUtil.visitCmd("sdkcmd_accountswitch", "{}");
        assertNotNull(awaitResult("sdkcmd_accountswitch", "15"));
        // Account switch also clears the Facebook access token. isNullFBToken relies on this
        // below.
        assertNull(AccessToken.getCurrentAccessToken());

        nextTap();
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"100002\"}");
        // The login type "100002" logs in with the google_ prefix.
        assertTrue(awaitResult("sdkcmd_login", "2").contains("\"pid_prefix\":\"google_\""));

        // The string variant returns its result directly and also sends the game code 0.
        assertEquals("echo", PlatformUtil.visitCmd("sdkcmd_call_string_custom_func",
                "{\"pluginId\":\"debug\",\"funcName\":\"testCustomFunction1\",\"params\":\"echo\"}"));
        assertNotNull(received("sdkcmd_call_string_custom_func", "0"));
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"debug\",\"funcName\":\"noSuchFunction\"}");
        // An unknown function name answers -1.
        assertNotNull(awaitResult("sdkcmd_call_custom_func", "-1"));
        SdkUtil.visitCmd("sdkcmd_call_custom_func_callback", "{\"pluginId\":\"rgoogle\",\"funcName\":\"isNullFBToken\"}");
        assertTrue(awaitResult("sdkcmd_call_custom_func_callback", "0").endsWith("`true`);"));
    }

    /** The rjoy account's login, Facebook login, binds, unbinds, switches and new user. */
    @Test
    public void rgoogleAccountJobs() throws Exception {
        GameHost.start();
        FacebookSdk.signOutAccount();
        // Signed in with null, there is no account, so binding answers code -1 and login answers
        // 6.
        RGoogleApi.getInstance().signIn(null);
        SdkUtil.visitCmd("sdkcmd_bindgoogle", "{}");
        assertTrue(awaitResult("sdkcmd_bindgoogle", "0").contains("\"code\":\"-1\""));
        nextTap();
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"rgoogle\"}");
        assertNotNull(awaitResult("sdkcmd_login", "6"));

        RGoogleApi.getInstance().signIn(new ApiUser("r7"));
        nextTap();
        SdkUtil.visitCmd("sdkcmd_login", "{\"loginType\":\"rgoogle\"}");
        assertTrue(awaitResult("sdkcmd_login", "2").contains("\"pid_prefix\":\"rgoogle_\""));

        SdkUtil.visitCmd("sdkcmd_bindgoogle", "{}");
        String bound = awaitResult("sdkcmd_bindgoogle", "0");
        // The bound user's id is prefix plus pid.
        assertTrue(bound, bound.contains("\"userId\":\"rgoogle_r7\"") && bound.contains("\"bind_list\":[\"google\"]"));
        SdkUtil.visitCmd("sdkcmd_bindgoogle", "{}");
        // A second bind of the same account is refused.
        assertTrue(awaitResult("sdkcmd_bindgoogle", "0").contains("already bound"));

        SdkUtil.visitCmd("sdkcmd_switchgoogle", "{}");
        assertNotNull(awaitResult("sdkcmd_switchgoogle", "2"));
        SdkUtil.visitCmd("sdkcmd_switchfacebook", "{}");
        // Facebook was signed out at the start, so switching to it answers code 6.
        assertNotNull(awaitResult("sdkcmd_switchfacebook", "6"));
        SdkUtil.visitCmd("sdkcmd_unbindgoogle", "{}");
        assertTrue(awaitResult("sdkcmd_unbindgoogle", "0").contains("\"code\":\"1\""));
        SdkUtil.visitCmd("sdkcmd_unbindfacebook", "{}");
        // Facebook was never bound, so unbinding it answers code -1.
        assertTrue(awaitResult("sdkcmd_unbindfacebook", "0").contains("\"code\":\"-1\""));

        FacebookSdk.signInAccount(new JSONObject().put("id", "fb9"), new JSONArray());
        // loginFB needs both a signed-in account and a current token with the same id.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "fb9", java.util.Collections.singleton("public_profile")));
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"rgoogle\",\"funcName\":\"loginFB\"}");
        assertTrue(awaitResult("sdkcmd_call_custom_func", "2").contains("\"pid\":\"fb9\""));
        SdkUtil.visitCmd("sdkcmd_switch_new_user", "{}");
        String newUser = awaitResult("sdkcmd_switch_new_user", "2");
        // A new user must not keep the r7 pid.
        assertTrue(!newUser.contains("\"pid\":\"r7\""));
    }
}
