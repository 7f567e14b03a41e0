package com.cyroza.engine.pingback;

import android.util.Log;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.Manager;
import com.cyroza.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends tracker actions (0 open, 1 game info, 2 tutorial step, 3 heartbeat, 4 client log, 5 track event) with
 * the simple system info to the statistics URL, off the main thread.
 */
public class StatisticManager implements Manager {
    private static final String TAG = "StatisticManager";

    @Override
    public void init(PTRunConfig config) {
    }

    @Override
    public void release() {
    }

    public void sendActionInfo(int action, Map<String, String> extra) {
        // A copy, so adding extra and action leaves the shared system info unchanged.
        final Map<String, String> params = new HashMap<String, String>(PTController.getInstance().getSystemInfo().getSimpleSystemInfo());
        if (extra != null) {
            params.putAll(extra);
        }
        // Put last, so an extra entry named action cannot override it.
        params.put("action", String.valueOf(action));
        // A thread per call, because post blocks on the network, which Android forbids on the main
        // thread. Failures are logged, never retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PTController.getInstance().getClient().post(NetworkUtil.getStatisticsUrl(), params);
                } catch (Exception e) {
                    Log.e(TAG, "action not sent: " + params, e);
                }
            }
        }).start();
    }
}
