// Stand-in for the Facebook SDK (see FacebookSdk).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final Object error;
    private final JSONObject json;

    GraphResponse(Object error, JSONObject json) {
        this.error = error;
        this.json = json;
    }

    /**
     * A plain message here, not the real FacebookRequestError.
     */
    public Object getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + ", json: " + json + "}";
    }
}
