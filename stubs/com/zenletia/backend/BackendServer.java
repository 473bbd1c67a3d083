// Stand-in for the SDK's backend, which can't be had here: a small HTTP server on a loopback
// port. The JVM's http proxy setting points at it, so every http URL that the code names reaches
// it; it tells the calls apart by path and by the func parameter, and keeps what it receives in
// memory. The config it serves is config.json beside this file. It checks purchases against the
// store stand-in's records (BillingClient.issuedPurchase), as the real backend asks the store.
package com.zenletia.backend;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenletia.internal.sdk.base.SdkConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {

    /** The app's key on the backend: the manifest's com.zenletia.sdk.key. */
    public static final String SDK_KEY = "5c1e9a7f3b2d4806a9f1c3e5b7d9024f";

    private HttpServer server;
    private final JsonObject config;
    private final JsonObject rewards;
    public final Players players = new Players();
    public final Orders orders = new Orders();
    private final JsonObject products;
    /** Every func call received, its params in key order. */
    public final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonElement> errorLogs = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonElement> urgentLogs = Collections.synchronizedList(new ArrayList<>());
    /** The mails sent for forgotten passwords: the address and the new password. */
    public final List<JsonObject> mails = Collections.synchronizedList(new ArrayList<>());

    public BackendServer() {
        config = JsonParser.parseString(readResource("config.json")).getAsJsonObject();
        rewards = JsonParser.parseString(readResource("rewards.json")).getAsJsonObject();
        products = JsonParser.parseString(readResource("products.json")).getAsJsonObject();
    }

    /** Starts on a free loopback port and points the JVM's http proxy at it. */
    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject getConfig() {
        return config;
    }

    /** The calls received for one func, oldest first. */
    public List<Map<String, String>> calls(String func) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (calls) {
            for (Map<String, String> call : calls) {
                if (func.equals(call.get("func"))) {
                    list.add(call);
                }
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        String path = exchange.getRequestURI().getPath();
        try {
            // The time URL and the public-IP lookup are other services than the SDK's backend:
            // they answer any caller.
            if (path.equals("/time.php")) {
                send(exchange, "{\"time\":" + System.currentTimeMillis() / 1000 + "}");
            } else if (path.equals("/cityjson")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, "var returnCitySN = {\"cip\": \"" + ip + "\", \"cname\": \"local\"};");
            } else if (!validToken(params)) {
                send(exchange, result(401, "invalid access_token", null).toString());
            } else if (path.equals("/api")) {
                handleConfig(exchange, params);
            } else if (path.equals("/upload_log")) {
                for (JsonElement log : JsonParser.parseString(params.get("resource")).getAsJsonArray()) {
                    errorLogs.add(log);
                }
                send(exchange, result(200, "ok", null).toString());
            } else if (path.equals("/upload_urgent")) {
                for (JsonElement log : JsonParser.parseString(body).getAsJsonArray()) {
                    urgentLogs.add(log);
                }
                send(exchange, result(200, "ok", null).toString());
            } else if (path.equals("/index.php")) {
                calls.add(params);
                send(exchange, handleFunc(params));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void handleConfig(HttpExchange exchange, Map<String, String> params) throws IOException {
        String sign = md5(params.get("package") + params.get("time") + SDK_KEY);
        if (!sign.equals(params.get("sign"))) {
            send(exchange, encrypt(result(401, "invalid sign", null).toString()));
            return;
        }
        send(exchange, encrypt(result(200, "ok", config).toString()));
    }

    /** Answers a call to the single endpoint by its func. */
    private String handleFunc(Map<String, String> params) {
        String func = String.valueOf(params.get("func"));
        JsonObject player;
        switch (func) {
            case "Reward":
                return encrypt(result(200, "ok", rewards).toString());
            case "UploadReward":
            case "GameEvent":
            case "AdLogUpload":
                return ok(null);
            case "FastReg":
                return ok(players.register());
            case "Login":
                player = players.login(params.get("username"), params.get("password"));
                return player == null ? refuse(401, "Wrong username or password.") : ok(Players.info(player));
            case "FastLogin":
                if (isEmpty(params.get("g_token")) || isEmpty(params.get("g_id"))) {
                    return refuse(401, "Invalid platform token.");
                }
                return ok(Players.info(players.platformLogin(Integer.parseInt(params.get("plat_type")), params.get("g_id"))));
            case "PlayerInfo":
                player = players.find(params.get("pid"), params.get("plat_type"));
                return player == null ? refuse(404, "Unknown player.") : ok(Players.info(player));
            case "ChangePwd":
                player = players.find(params.get("pid"), params.get("plat_type"));
                if (player == null) {
                    return refuse(404, "Unknown player.");
                }
                player.addProperty("password", params.get("new_password"));
                return ok(null);
            case "EmailChangePwd":
                player = players.findByEmail(String.valueOf(params.get("email")));
                if (player == null) {
                    return refuse(404, "No account has this email.");
                }
                JsonObject mail = new JsonObject();
                mail.addProperty("email", params.get("email"));
                mail.addProperty("password", players.resetPassword(player));
                mails.add(mail);
                return result(200, "A new password was sent to " + params.get("email") + ".", null).toString();
            case "BindEmail":
                player = players.find(params.get("pid"), params.get("plat_type"));
                if (player == null) {
                    return refuse(404, "Unknown player.");
                }
                player.addProperty("email", params.get("email"));
                return result(200, "Email bound.", null).toString();
            case "PlaceOrderNew":
                JsonObject placed = orders.place(params.get("goods_id"), params.get("pid"), params.get("plat_type"));
                JsonObject data = new JsonObject();
                data.add("order_id", placed.get("order_id"));
                return ok(data);
            case "Pay":
            case "Props":
                JsonObject order = orders.find(params.get("order_id"), params.get("pid"), params.get("plat_type"));
                if (order == null) {
                    return refuse(404, "Unknown order.");
                }
                if (func.equals("Pay")) {
                    // The store's record must show this purchase of the order's goods paid.
                    Purchase purchase = BillingClient.issuedPurchase(params.get("purchase_token"));
                    if (purchase == null || !purchase.getSku().equals(order.get("goods_id").getAsString())
                            || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        return refuse(402, "The store has no payment for this purchase.");
                    }
                    order.addProperty("store_order_id", purchase.getOrderId());
                }
                order.addProperty("pay_type", params.get("pay_type"));
                order.addProperty("purchase_token", params.get("purchase_token"));
                order.addProperty(func.equals("Pay") ? "paid" : "delivered", true);
                player = players.find(params.get("pid"), params.get("plat_type"));
                if (func.equals("Props") && player != null && "rm_ads".equals(payId(order.get("goods_id").getAsString()))) {
                    player.addProperty("no_ads", 1);
                }
                return ok(null);
            case "CheckOrder":
                if (payId(params.get("product_id")) == null) {
                    return refuse(404, "Unknown product.");
                }
                Purchase purchase = BillingClient.issuedPurchase(params.get("orderId"));
                if (purchase == null || !purchase.getSku().equals(params.get("product_id"))) {
                    return refuse(404, "Unknown purchase.");
                }
                order = orders.forStoreOrder(params.get("orderId"), params.get("product_id"), params.get("pid"), params.get("plat_type"));
                JsonObject state = new JsonObject();
                state.add("order_id", order.get("order_id"));
                state.add("product_id", order.get("goods_id"));
                // The store's record: 0 paid, 2 waiting for the payment; consumed once delivered.
                state.addProperty("purchaseState", purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? 0 : 2);
                state.addProperty("consumptionState", order.get("delivered").getAsBoolean() ? 1 : 0);
                state.addProperty("is_goods", 0);
                state.addProperty("pay_type", order.has("pay_type") ? order.get("pay_type").getAsInt() : 2);
                return ok(state);
            default:
                return refuse(404, "unknown func " + func);
        }
    }

    /** The game's id (pay_id) of a store product, or null when the catalogue lacks it. */
    private String payId(String goodsId) {
        for (JsonElement product : products.getAsJsonArray("data")) {
            if (product.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                return product.getAsJsonObject().get("pay_id").getAsString();
            }
        }
        return null;
    }

    private static String ok(JsonElement data) {
        return result(200, "ok", data).toString();
    }

    private static String refuse(int status, String msg) {
        return result(status, msg, null).toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A request that carries an access_token must carry the one its other params give. */
    private static boolean validToken(Map<String, String> params) {
        String token = params.get("access_token");
        if (token == null) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("access_token")) {
                sb.append(entry.getKey()).append("=>").append(entry.getValue()).append('&');
            }
        }
        return token.equals(md5(sb.append(SDK_KEY).toString()));
    }

    public static JsonObject result(int status, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    /** The SDK's response cipher: Base64, then each character of the B key turned into the A key's. */
    public static String encrypt(String text) {
        String a = SdkConstants.getAKey();
        String b = SdkConstants.getBKey();
        char[] chars = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = b.indexOf(chars[i]);
            if (index >= 0 && index < a.length()) {
                chars[i] = a.charAt(index);
            }
        }
        return new String(chars);
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new TreeMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readResource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
