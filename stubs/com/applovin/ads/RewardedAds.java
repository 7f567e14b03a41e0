// Stand-in for the rewarded-ad SDK behind ApplovinWrapper (an ad service that can't run here): a placement has
// no fill unless a test's or run's own call gives one; showing a filled ad rewards once and uses the fill up.
package com.applovin.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RewardedAds {
    private static final Set<String> filled = new CopyOnWriteArraySet<>();

    public interface Listener {
        void onRewarded(String placement);
        void onFailed(String placement, int errorCode, String message);
    }

    /** A test's or run's own call: an ad is ready for this placement. */
    public static void giveFill(String placement) {
        filled.add(placement);
    }

    public static boolean isReady(String placement) {
        return filled.contains(placement);
    }

    public static void show(final String placement, final Listener listener) {
        final boolean ready = filled.remove(placement);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                listener.onRewarded(placement);
            } else {
                listener.onFailed(placement, 204, "no fill");
            }
        });
    }
}
