package com.moonjoy.popcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.peltetra.framework.java.RSDK;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    /** With no active network the start shows the network dialog and builds no plugin. */
    @Test
    public void withoutNetworkTheStartAsksForOneAndBuildsNoPlugin() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the activity is built, so the start already sees no
        // connection; clearing it after setup would come too late.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(AppActivity.class).setup();
        // Posted main-thread work must run first, or the dialog and any plugin building could
        // still be queued when checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(RSDK.getPlugins(Object.class).isEmpty());
        // Empty means the start sent nothing to the game script.
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());
    }
}
