// Stand-in for the game's backend (a server that can't be had here): a small HTTP server on 127.0.0.1 that does
// the work in memory. /login issues a user per sdkserver_name and pid; /order creates a unique order id kept with
// its amount; /notify/debug and /notify/google accept a payment once, and only for a known order; /statistics
// and /debuglog keep what they receive. GET takes its parameters from the query, POST from a form body.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class LocalBackend {
    /** The port the shipped config points at. */
    public static final int PORT = 18231;

    private static HttpServer server;
    private static final AtomicLong sequence = new AtomicLong(1000);
    private static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private static final Map<String, String> orderAmounts = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> paidOrders = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> STATISTICS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> DEBUG_LOGS = new CopyOnWriteArrayList<>();
    private static volatile String logStatus = "0";
    private static volatile int execTime = 60000;

    private LocalBackend() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", LocalBackend::handle);
        server.start();
    }

    /** The server's own setting: what /statistics answers as log_status and exec_time. */
    public static void setLogPolicy(String status, int execTimeMillis) {
        logStatus = status;
        execTime = execTimeMillis;
    }

    public static boolean isPaid(String orderId) {
        return Boolean.TRUE.equals(paidOrders.get(orderId));
    }

    public static String amountOf(String orderId) {
        return orderAmounts.get(orderId);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(read(exchange.getRequestBody())));
            answer = answer(exchange.getRequestURI().getPath(), params).toString();
        } catch (JSONException e) {
            answer = "{\"status\":\"fail\",\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/login":
                return login(new JSONObject(params.getOrDefault("rsdk_param", "{}")));
            case "/order":
                return order(params);
            case "/notify/debug":
                return notify(params.get("Order_Id"), false);
            case "/notify/google":
                return notify(params.get("orderId"), true);
            case "/statistics":
                STATISTICS.add(params);
                return new JSONObject().put("status", "ok").put("log_status", logStatus).put("exec_time", execTime);
            case "/debuglog":
                DEBUG_LOGS.add(params);
                return new JSONObject().put("status", "ok");
            default:
                return new JSONObject().put("status", "fail").put("msg", "unknown path " + path);
        }
    }

    private static JSONObject login(JSONObject request) throws JSONException {
        String serverName = request.optString("sdkserver_name");
        if (serverName.isEmpty()) {
            return new JSONObject().put("status", "fail").put("msg", "sdkserver_name missing");
        }
        String pid = request.optString("pid");
        if (pid.isEmpty()) {
            pid = String.valueOf(sequence.incrementAndGet());
        }
        String key = serverName + ":" + pid;
        JSONObject user = users.get(key);
        if (user == null) {
            user = new JSONObject().put("pid", pid).put("pid_prefix", serverName + "_")
                    .put("user_type", request.optString("user_type", "1"))
                    .put("token", "rsdk-" + sequence.incrementAndGet());
            users.put(key, user);
        }
        return new JSONObject().put("status", "ok").put("data", user);
    }

    private static JSONObject order(Map<String, String> params) throws JSONException {
        String amount = params.get("product_price");
        if (amount == null || amount.isEmpty() || params.get("product_id") == null) {
            return new JSONObject().put("status", "fail").put("msg", "product_price and product_id are required");
        }
        String orderId = "RS" + sequence.incrementAndGet();
        orderAmounts.put(orderId, amount);
        paidOrders.put(orderId, false);
        return new JSONObject().put("status", "ok")
                .put("data", new JSONObject().put("order_id", orderId).put("platform_product_id", ""));
    }

    private static JSONObject notify(String orderId, boolean google) throws JSONException {
        String problem = null;
        synchronized (paidOrders) {
            if (orderId == null || !paidOrders.containsKey(orderId)) {
                problem = "unknown order " + orderId;
            } else if (paidOrders.get(orderId)) {
                problem = "order " + orderId + " already delivered";
            } else {
                paidOrders.put(orderId, true);
            }
        }
        if (google) {
            return problem == null ? new JSONObject().put("status", "ok").put("orderId", orderId)
                    : new JSONObject().put("status", "fail").put("msg", problem);
        }
        return problem == null ? new JSONObject().put("status", "success")
                : new JSONObject().put("status", "fail").put("isError", "false").put("msg", new JSONArray().put(problem));
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
