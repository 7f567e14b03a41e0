package com.cyroza.network;

import com.cyroza.engine.PTRunConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtil {
    /**
     * Empty until setHostAddress, so the statistics URL is then just "/statistics".
     */
    private static String sHost = "";

    /**
     * The tracker's server: cyroza_host of the run config's extra attributes.
     */
    public static void setHostAddress(PTRunConfig config) {
        // A config without cyroza_host sets null, giving "null/statistics".
        sHost = config.getExtraAttributeMap().get("cyroza_host");
    }

    public static String getStatisticsUrl() {
        return sHost + "/statistics";
    }

    /**
     * "k=v&k=v", each key and value URL-encoded.
     */
    public static String makeDataString(Map<String, String> params) {
        // Example: {"a b": "x&y"} gives "a+b=x%26y". Pairs follow the map's iteration order, an
        // empty map gives "" and a null value becomes "null".
        StringBuilder data = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (data.length() > 0) {
                    data.append('&');
                }
                data.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // every platform has UTF-8
            throw new IllegalStateException(e);
        }
        return data.toString();
    }
}
