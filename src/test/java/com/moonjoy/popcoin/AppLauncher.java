package com.moonjoy.popcoin;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches SDKApplication and AppActivity with the backend stand-in running, waits for
 * sdkcmd_init and prints what the game received. Not one of the tests; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // This returns only after sdkcmd_init answers 0, so the list ends no earlier than the init
        // answer.
        GameHost.start();
        System.out.println("=== the game received:");
        for (String call : Cocos2dxJavascriptJavaBridge.EVALUATED) {
            System.out.println(call);
        }
    }
}
