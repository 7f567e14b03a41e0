package com.cyroza.network;

import java.io.IOException;
import java.util.Map;

/**
 * Implementations may block; the callers shown run post off the main thread.
 */
public interface PTNetworkClient {
    /**
     * POSTs the parameters as a form and answers the response body.
     */
    String post(String url, Map<String, String> params) throws IOException;
}
