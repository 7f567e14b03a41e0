package com.peltetra.framework;

import com.peltetra.framework.controller.info.GameUserInfo;

public interface InterfaceUser {
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    String getUserID();
    String getUserIDPrefix();
    String getUserIDWithPrefix();
    String getLoginUserType();
    boolean isLogined();
    /**
     * PlatformUtil skips a user plugin for a custom function unless this returns true for that
     * function's name.
     */
    boolean isSupportFunction(String functionName);
    void login();
    void setDebugMode(boolean debug);
    void setGameUserInfo(GameUserInfo gameUserInfo);
}
