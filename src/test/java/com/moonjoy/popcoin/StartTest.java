package com.moonjoy.popcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.peltetra.framework.GoogleBilling;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDK;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Splash, every configured plugin built with the activity, sdkcmd_init to the registered callback. */
    @Test
    public void startShowsSplashBuildsPluginsAndReportsInitToTheRegisteredCallback() throws Exception {
        AppActivity activity = GameHost.start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is the last child added to the content view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView);
        assertEquals(R.drawable.popcoin_bg, shadowOf(((ImageView) splash).getDrawable()).getCreatedFromResId());
        assertSame(activity, PluginWrapper.getContext());
        // Fourteen plugins are configured, and all are built at start.
        assertEquals(14, RSDK.getPlugins(Object.class).size());
        // Each answer is sent as callback("cmd", "code", `info`); and the init answer is the first
        // one evaluated.
        assertEquals(GameHost.CALLBACK + "(\"sdkcmd_init\", \"0\", `init success`);", Cocos2dxJavascriptJavaBridge.EVALUATED.get(0));

        // From here on, answers go to the newly registered function name instead of
        // GameHost.CALLBACK.
        SdkUtil.registerListenFunc("otherCallback");
        SdkUtil.cmdRespon("sdkcmd_logout", "7", "done");
        assertEquals("otherCallback(\"sdkcmd_logout\", \"7\", `done`);",
                Cocos2dxJavascriptJavaBridge.EVALUATED.get(Cocos2dxJavascriptJavaBridge.EVALUATED.size() - 1));
    }

    /** Forwarded activity callbacks reach every plugin's registered callback (Facebook's and Google's). */
    @Test
    public void forwardedActivityCallbacksReachEveryRegisteredPluginCallback() throws Exception {
        AppActivity activity = GameHost.start();
        GameHost.await("billing connected", () -> GoogleBilling.client() != null && GoogleBilling.client().isReady());

        // useMessenger makes the share open an activity for result with request code 14. Returning
        // a result from it gives share code 23.
        SdkUtil.visitCmd("sdkcmd_share", "{\"link\":\"https://example.org/pop\",\"caption\":\"Pop\",\"useMessenger\":\"1\"}");
        ShadowActivity.IntentForResult messenger = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(14, messenger.requestCode);
        shadowOf(activity).receiveResult(messenger.intent, 0, new Intent());
        assertNotNull(GameHost.awaitResult("sdkcmd_share", "23"));

        BillingClient billing = GoogleBilling.client();
        // Destroying the activity ends the billing connection.
        GameHost.controller.pause().stop().destroy();
        assertFalse(billing.isReady());
    }
}
