package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * Results come back through SocialWrapper.onSocialResult, which passes them to RSDKPlatform.
 */
public interface InterfaceSocial {
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    void setDebugMode(boolean debug);
    String inviteFriend(Map<String, String> paramMap);
    Vector<Map<String, String>> getFriends(Map<String, String> paramMap);
}
