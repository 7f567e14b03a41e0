package org.cocos2dx.javascript.org.Engine.Hook;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.javascript.org.Engine.Util.ProxyActivity;

/**
 * Installs the activity-start hook with ProxyActivity as the placeholder. Platforms without the fields it
 * needs (no ActivityManagerNative.gDefault since Android 8) keep their own start path.
 */
public class HookUtils {
    private static final String TAG = "HookUtils";

    public void hookStartActivity(Context context) {
        HookStartActivityUtil hook = new HookStartActivityUtil(context, ProxyActivity.class);
        // The launch hook is skipped when the start hook throws. Either failure is only logged, so
        // the app keeps its own start path.
        try {
            hook.hookStartActivity();
            hook.hookLaunchActivity();
        } catch (Exception e) {
            Log.w(TAG, "activity-start hook not installed: " + e);
        }
    }
}
