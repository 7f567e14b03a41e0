package com.moonjoy.popcoin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import local.backend.LocalBackend;

/**
 * The host's part in tests and the start: the backend stand-in, the game's callback, AppActivity as Robolectric
 * launches it, and what the game received.
 */
public final class GameHost {
    public static final String CALLBACK = "onSdkResult";
    public static ActivityController<AppActivity> controller;
    /**
     * Indexes into EVALUATED that awaitResult has handed out. Clearing it with EVALUATED keeps the
     * indexes valid.
     */
    private static final Set<Integer> answered = new HashSet<>();

    private GameHost() {
    }

    public static AppActivity start() throws Exception {
        LocalBackend.start();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        answered.clear();
        // Registered before the activity is built, so the init answer already goes to this
        // callback.
        SdkUtil.registerListenFunc(CALLBACK);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        awaitResult("sdkcmd_init", "0");
        return controller.get();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Wall clock, not the looper clock. idle runs only tasks due now, while the sleep lets
        // other threads progress.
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

    /** Waits out the SDK's one-second debounce of repeated taps. */
    public static void nextTap() throws InterruptedException {
        // One second plus 100 ms of margin.
        Thread.sleep(1100);
    }

    /** The last call the game received for cmd (with that code, when one is given), or null. */
    public static String received(String cmd, String code) {
        String last = null;
        for (String call : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            if (call.startsWith(prefix(cmd, code))) {
                last = call;
            }
        }
        return last;
    }

    private static String prefix(String cmd, String code) {
        // For example, "sdkcmd_login" with code "2" gives onSdkResult("sdkcmd_login", "2". A null
        // code leaves only the opening quote, which matches any code.
        return CALLBACK + "(\"" + cmd + "\", \"" + (code == null ? "" : code + "\"");
    }

    /** The info of a call as the game's JavaScript reads it (the template literal unescaped). */
    public static String info(String call) {
        // For example, a call ending in `a\`b`); gives a`b.
        return call.substring(call.indexOf('`') + 1, call.lastIndexOf('`'))
                .replace("\\`", "`").replace("\\${", "${").replace("\\\\", "\\");
    }

    /** Waits for a call for cmd with code that no earlier wait has answered, and answers it. */
    public static String awaitResult(String cmd, String code) throws InterruptedException {
        String[] found = new String[1];
        await(cmd + " " + code, () -> {
            for (int i = 0; i < Cocos2dxJavascriptJavaBridge.EVALUATED.size(); i++) {
                String call = Cocos2dxJavascriptJavaBridge.EVALUATED.get(i);
                // add is false for an index already handed out, so repeated waits return
                // successive calls in order.
                if (call.startsWith(prefix(cmd, code)) && answered.add(i)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
