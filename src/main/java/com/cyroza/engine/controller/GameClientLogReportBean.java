package com.cyroza.engine.controller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One client log record; toString is its JSON.
 */
public class GameClientLogReportBean {
    /**
     * Keys are the record's field names in the JSON; each setter overwrites its earlier value.
     */
    private final JSONObject json = new JSONObject();

    /**
     * A null value removes the key rather than storing null, so unset and null fields are both
     * absent.
     */
    private void set(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // The exception is only logged; a setter never throws.
            e.printStackTrace();
        }
    }

    public void setApp_id(String app_id) {
        set("app_id", app_id);
    }

    public void setLog_timestamp(String log_timestamp) {
        set("log_timestamp", log_timestamp);
    }

    public void setLog_level(String log_level) {
        set("log_level", log_level);
    }

    public void setLog_key(String log_key) {
        set("log_key", log_key);
    }

    public void setOs_name(String os_name) {
        set("os_name", os_name);
    }

    public void setOs_version(String os_version) {
        set("os_version", os_version);
    }

    public void setDevice_id(String device_id) {
        set("device_id", device_id);
    }

    public void setBrand(String brand) {
        set("brand", brand);
    }

    public void setModel(String model) {
        set("model", model);
    }

    public void setNetwork_type(String network_type) {
        set("network_type", network_type);
    }

    public void setIp(String ip) {
        set("ip", ip);
    }

    public void setTrace_id(String trace_id) {
        set("trace_id", trace_id);
    }

    public void setLog_msg(String log_msg) {
        set("log_msg", log_msg);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
