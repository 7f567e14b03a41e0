package com.peltetra.framework;

import java.util.ArrayList;

/**
 * Results come back through PushWrapper.onActionResult, which ignores the adapter argument.
 */
public interface InterfacePush {
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    void setDebugMode(boolean debug);
    void startPush();
    void closePush();
    void setAlias(String alias);
    void delAlias(String alias);
    void setTags(ArrayList<String> tags);
    void delTags(ArrayList<String> tags);
}
