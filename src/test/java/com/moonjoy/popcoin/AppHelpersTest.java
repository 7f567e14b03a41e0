package com.moonjoy.popcoin;

import static com.moonjoy.popcoin.GameHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.GameDotUtil;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    /** The app's own helpers as the game calls them. */
    @Test
    public void appHelpersServeTheGame() throws Exception {
        AppActivity activity = GameHost.start();

        AppActivity.showAlert("Quit?", "Sure", "Yes", "No", "onAlert");
        GameHost.await("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert is not cancelable, so the game always gets a button answer.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button answers -2, and the positive answers -1.
        GameHost.await("-2", () -> Cocos2dxJavascriptJavaBridge.EVALUATED.contains("onAlert(`-2`)"));
        // An empty negative label hides that button.
        AppActivity.showAlert("", "Only one", "OK", "", "onAlert");
        GameHost.await("second alert", () -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, single.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        single.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await("-1", () -> Cocos2dxJavascriptJavaBridge.EVALUATED.contains("onAlert(`-1`)"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is the content's last child.
        View splash = content.getChildAt(content.getChildCount() - 1);
        AppActivity.hideSplash();
        GameHost.await("splash hidden", () -> splash.getVisibility() == View.GONE);

        SdkUtil.copyToClipboard("{\"msg\":\"POP-123\"}");
        // Idles the looper once so the posted copy runs.
        GameHost.await("clipboard", () -> true);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("POP-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        try {
            // Without "msg" the JSONException reaches the caller, and the clipboard keeps the
            // earlier text.
            SdkUtil.copyToClipboard("{\"text\":\"x\"}");
            fail("a missing msg must throw to the caller");
        } catch (JSONException expected) {
            assertEquals("POP-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }

        AppActivity.openURL("https://example.org/popcoin");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/popcoin", view.getDataString());

        // Without mounted storage the expansion info is an empty object.
        assertEquals("{}", SdkUtil.getAPKExpansionFilesInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.moonjoy.popcoin");
        assertTrue(obbDir.mkdirs());
        assertTrue(new File(obbDir, "main.1.com.moonjoy.popcoin.obb").createNewFile());
        // Both paths drop double slashes, since joined paths may contain them.
        assertEquals(new File(obbDir, "main.1.com.moonjoy.popcoin.obb").getPath().replace("//", "/"),
                new JSONObject(SdkUtil.getAPKExpansionFilesInfo()).getString("mainPath").replace("//", "/"));

        JSONObject order = new JSONObject(AppActivity.httpGet("http://127.0.0.1:18231/order?product_price=1.00&product_id=coin60"));
        assertEquals("ok", order.getString("status"));
        // A failed request returns null rather than throwing.
        assertNull(AppActivity.httpGet("http://127.0.0.1:1/order"));

        assertEquals("true", SdkUtil.getUseSdk());

        String deviceId = GameDotUtil.getDevicrsId();
        // The device id stays the same across calls.
        assertEquals(deviceId, GameDotUtil.getDevicrsId());
        assertEquals("1", GameDotUtil.getAppVersionCode());
        assertEquals("mobileData", GameDotUtil.gerPhoneNet());
        assertEquals(android.os.Build.MODEL, GameDotUtil.getPhoneModel());
        assertEquals("35", GameDotUtil.getPhoneSysVersion());
        assertNull(received("sdkcmd_pay", null));
    }
}
