package com.cyroza.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.peltetra.framework.ToolUtil;
import com.peltetra.framework.Wrapper;

/**
 * The Cyroza tracker's entry: init starts PTController from the run config; the activity's resume and stop
 * resume and pause the heartbeat.
 */
public class PTPlatform {
    private static final String TAG = "PTPlatform";
    public static boolean isMiitSwitch;
    private static PTPlatform instance;
    private final AnalyticsManager analyticsManager = new AnalyticsManagerImpl();

    /**
     * Created on first call; synchronized so two first callers cannot make two instances.
     */
    public static synchronized PTPlatform getInstance() {
        if (instance == null) {
            instance = new PTPlatform();
        }
        return instance;
    }

    /**
     * Answers the callback with 0, or 1 when the tracker could not start.
     */
    public static void init(Context context, PlatformInitCompleteCallback callback) {
        // Any RuntimeException ends in status 1, such as a context that is not an Activity or a
        // config string without "&", which leaves no key after the split.
        try {
            // The limit -1 keeps a trailing empty key, so "id&" gives an empty key rather than a
            // missing one.
            String[] idAndKey = ToolUtil.initFromXML((Activity) context).split("&", -1);
            PTController.init(new PTRunConfig(context, idAndKey[0], idAndKey[1], Wrapper.isDebugMode(), Wrapper.getDeveloperInfo()));
            callback.onPlatformInitComplete(0);
        } catch (RuntimeException e) {
            Log.e(TAG, "tracker init failed", e);
            callback.onPlatformInitComplete(1);
        }
    }

    /**
     * Removing first leaves at most one pending heartbeat, restarted with a full interval however
     * often resume runs.
     */
    public void onActivityResume() {
        if (AnalyticsManagerImpl.mRunnable != null) {
            PTController.mainThreadHandler.removeCallbacks(AnalyticsManagerImpl.mRunnable);
            PTController.mainThreadHandler.postDelayed(AnalyticsManagerImpl.mRunnable, AnalyticsManagerImpl.mIntervalMillis);
        }
    }

    /**
     * Only cancels; the next resume posts it again.
     */
    public void onActivityStop() {
        if (AnalyticsManagerImpl.mRunnable != null) {
            PTController.mainThreadHandler.removeCallbacks(AnalyticsManagerImpl.mRunnable);
        }
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public interface PlatformInitCompleteCallback {
        void onPlatformInitComplete(int status);
    }
}
