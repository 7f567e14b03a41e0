package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
    String getOrderId();
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    /**
     * Hashtable refuses null keys and values, so absent product fields must be left out.
     */
    void payForProduct(Hashtable<String, String> productInfo);
    void setDebugMode(boolean debug);
}
