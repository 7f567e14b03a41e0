package com.cyroza.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST over HttpURLConnection. A server answer that carries log_status and exec_time (the client-log policy)
 * is kept here for the client-log timer.
 */
public class PTNetworkClientURLConnectionImpl implements PTNetworkClient {
    /**
     * Milliseconds, 60 000 by default; replaced only by an answer that carries log_status.
     */
    public static int exec_time = 60 * 1000;
    /**
     * Null until the first answer carrying log_status.
     */
    public static String log_status;

    @Override
    public String post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Five seconds each for connecting and reading, so a stuck server fails the post with an
        // IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(NetworkUtil.makeDataString(params).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder buffer = new StringBuilder();
        // An error status makes getInputStream throw IOException; the connection is still
        // disconnected.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the returned body has none.
                buffer.append(line);
            }
        } finally {
            connection.disconnect();
        }
        String response = buffer.toString();
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("log_status")) {
                log_status = json.getString("log_status");
                // A missing or non-numeric exec_time keeps the previous interval.
                exec_time = json.optInt("exec_time", exec_time);
            }
        } catch (JSONException e) {
            // not JSON: no log policy in it
        }
        return response;
    }
}
