package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform's call: the plugin's result code and its message.
 */
public interface LoginListener {
    /**
     * Also carries bind, exit and social-failure results inside RSDKPlatform; 5 means no user
     * plugin matched.
     */
    void onCallback(int code, String msg);
}
