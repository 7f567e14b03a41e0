package com.moonjoy.popcoin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import local.backend.LocalBackend;

/**
 * The host's part in tests and the start: the backend stand-in, the game's callback, AppActivity as Robolectric
 * launches it, and what the game received.
 */
public final class GameHost {
    public static final String CALLBACK = "onSdkResult";
    public static ActivityController<AppActivity> controller;

    private GameHost() {
    }

    public static AppActivity start() throws Exception {
        LocalBackend.start();
        SdkUtil.registerListenFunc(CALLBACK);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        await("sdkcmd_init", () -> received("sdkcmd_init", null) != null);
        return controller.get();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; the game received " + Cocos2dxJavascriptJavaBridge.EVALUATED);
    }

    /** The last call the game received for cmd (with that code, when one is given), or null. */
    public static String received(String cmd, String code) {
        String prefix = CALLBACK + "(\"" + cmd + "\", \"" + (code == null ? "" : code + "\"");
        String last = null;
        for (String call : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            if (call.startsWith(prefix)) {
                last = call;
            }
        }
        return last;
    }

    /** Waits for the game to receive cmd with code, and answers that call. */
    public static String awaitResult(String cmd, String code) throws InterruptedException {
        await(cmd + " " + code, () -> received(cmd, code) != null);
        return received(cmd, code);
    }
}
