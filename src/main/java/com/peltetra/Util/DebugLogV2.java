package com.peltetra.Util;

import org.json.JSONObject;

/**
 * One record of the SDK's checks for the debug log server.
 */
public class DebugLogV2 {
    /**
     * Package-private, so only classes of this package, like DebugLogUtil, read them.
     */
    final String tag;
    final String message;
    final JSONObject params;

    public DebugLogV2(String tag, String message, JSONObject params) {
        this.tag = tag;
        this.message = message;
        this.params = params;
    }
}
