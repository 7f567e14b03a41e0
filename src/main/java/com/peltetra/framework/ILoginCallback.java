package com.peltetra.framework;

/**
 * Result of a plugin or wrapper call: a result code and its message.
 */
public interface ILoginCallback {
    /**
     * RgoogleWrapper sends 0 after init and 2 after login; failures carry 5 (server) or 6 (no
     * account).
     */
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
