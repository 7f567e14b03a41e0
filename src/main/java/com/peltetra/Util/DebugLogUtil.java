package com.peltetra.Util;

import android.util.Log;

import com.cyroza.network.PTNetworkClientFactory;
import com.peltetra.framework.Wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's check records to the debug log server of the config, off the main thread.
 */
public class DebugLogUtil {
    private static final String LOG_TAG = "DebugLogUtil";

    public static void logToServer(DebugLogV2 log) {
        // The server URL comes from the developer info under debugLogServer, read on each call.
        final String url = Wrapper.getDeveloperInfo().get("debugLogServer");
        final Map<String, String> form = new HashMap<String, String>();
        form.put("tag", log.tag);
        form.put("message", log.message);
        form.put("params", log.params.toString());
        // The form is built before the thread starts; a failed send is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PTNetworkClientFactory.newClient().post(url, form);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "debug log not sent", e);
                }
            }
        }).start();
    }
}
