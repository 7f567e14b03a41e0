package com.cyroza.network;

public class PTNetworkClientFactory {
    /**
     * A new client each call; the log policy lives in the impl's static fields, shared by all.
     */
    public static PTNetworkClient newClient() {
        return new PTNetworkClientURLConnectionImpl();
    }
}
