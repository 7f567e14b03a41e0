package com.peltetra.framework;

import org.json.JSONObject;

/**
 * The user the SDK login server answered with; toString is that answer as JSON.
 */
public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;
    private final JSONObject data;

    /**
     * optString turns each missing field into "", while toString still gives the whole answer,
     * including fields not copied.
     */
    LoginCallbackDataInfo(JSONObject data) {
        this.data = data;
        pid = data.optString("pid");
        pid_prefix = data.optString("pid_prefix");
        user_type = data.optString("user_type");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
