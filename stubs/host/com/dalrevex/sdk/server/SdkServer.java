/*
 * Stand-in for the publisher's SDK server: an in-process HTTP server on com.sun.net.httpserver,
 * keeping its state in memory (accounts with their device, third binds, linked email and deletion
 * time; login tokens; roles; events; logs; claimed rewards; orders and their payment) and serving the UI config, a
 * popup, questionnaires, share campaigns and a product catalogue from stubs/host/sdk-server.json.
 * Every reply is {"code":0,"msg":...,"data":...}, or a non-zero code with a message. Its translate
 * call is a plain stand-in for a translation service, which cannot be had here: it tags the text
 * with the language instead of translating it.
 */
package com.dalrevex.sdk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {

    public static final int PORT = 18090;
    public static final int CODE_NOT_SIGNED_IN = 1002;
    public static final int CODE_BOUND_TO_OTHER = 1003;

    public static class Account {
        public String userId;
        public String deviceId;
        public String email;
        public long deletedAt;
        public final Map<String, String> binds = new LinkedHashMap<>();
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The data file's contents; tests may change them. */
    public final JsonObject data;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token -> {userId, loginType} */
    private final Map<String, String[]> tokens = new HashMap<>();
    public final List<JsonObject> roles = new ArrayList<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();
    public final Set<String> claimedRewards = new HashSet<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final AtomicInteger busy = new AtomicInteger();
    private final AtomicInteger handled = new AtomicInteger();
    private final HttpServer server;
    private int nextUserId = 10001;

    public SdkServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/host/sdk-server.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests in progress, and the count of requests answered. */
    public int busy() {
        return busy.get();
    }

    public int handled() {
        return handled.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        JsonObject reply = new JsonObject();
        try {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement answer;
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), request, exchange);
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", answer);
        } catch (Failure f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("msg", "Bad request: " + e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        handled.incrementAndGet();
        busy.decrementAndGet();
    }

    private JsonElement answer(String path, JsonObject request, HttpExchange exchange) throws Failure {
        switch (path) {
            case "/sdk/config":
                return data.get("ui_config");
            case "/account/login":
                return login(request);
            case "/account/bind":
                return bind(user(request), request);
            case "/account/bind_info":
                return bindInfo(user(request));
            case "/account/can_delete":
                user(request);
                JsonObject canDelete = new JsonObject();
                canDelete.add("regretTime", data.get("regret_days"));
                return canDelete;
            case "/account/delete":
                Account deleted = user(request);
                deleted.deletedAt = System.currentTimeMillis();
                tokens.values().removeIf(session -> session[0].equals(deleted.userId));
                return new JsonObject();
            case "/role/report":
                request.addProperty("userId", user(request).userId);
                roles.add(request);
                return new JsonObject();
            case "/popup/check":
                user(request);
                JsonObject check = new JsonObject();
                check.addProperty("has_popup", data.has("popup") && !data.get("popup").isJsonNull());
                return check;
            case "/popup/content":
                user(request);
                return data.get("popup");
            case "/reward/pre_register":
            case "/reward/attribution":
                if (!claimedRewards.add(path + "|" + user(request).userId + "|" + string(request, "roleId"))) {
                    throw new Failure(1006, "This reward has already been claimed");
                }
                return new JsonObject();
            case "/questionnaire/info":
                user(request);
                JsonObject questionnaire = new JsonObject();
                questionnaire.addProperty("isSubmit", false);
                questionnaire.addProperty("status", data.getAsJsonArray("questionnaires").contains(request.get("url")) ? 1 : 0);
                return questionnaire;
            case "/share/info":
                return share(user(request), request);
            case "/translate":
                JsonObject translated = new JsonObject();
                translated.addProperty("lang", string(request, "lang"));
                translated.addProperty("content", "[" + string(request, "lang") + "] " + string(request, "content"));
                return translated;
            case "/ip/info":
                JsonObject ip = new JsonObject();
                ip.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                ip.addProperty("country", exchange.getRemoteAddress().getAddress().isLoopbackAddress() ? "local" : "");
                return ip;
            case "/event/track":
                Account account = session(request) == null ? null : accounts.get(session(request)[0]);
                request.addProperty("userId", account == null ? "" : account.userId);
                events.add(request);
                return new JsonObject();
            case "/log/upload":
                for (JsonElement line : request.getAsJsonArray("lines")) logs.add(line.getAsString());
                return new JsonObject();
            case "/pay/products":
                JsonObject found = new JsonObject();
                for (JsonElement product : data.getAsJsonArray("products")) {
                    String id = product.getAsJsonObject().get("productId").getAsString();
                    if (request.getAsJsonArray("skuIds").contains(new JsonPrimitive(id))) found.add(id, product);
                }
                return found;
            case "/pay/order":
                return order(user(request), request);
            case "/pay/verify":
                return verify(user(request), request);
            default:
                throw new Failure(404, "No such call: " + path);
        }
    }

    private JsonObject login(JsonObject request) throws Failure {
        String type = string(request, "type");
        Account account = null;
        boolean isNew = false;
        long regret = TimeUnit.DAYS.toMillis(data.get("regret_days").getAsInt());
        switch (type) {
            case "token":
                String[] session = tokens.get(string(request, "login_token"));
                if (session == null) throw new Failure(CODE_NOT_SIGNED_IN, "Your login has expired, please sign in again");
                account = accounts.get(session[0]);
                type = session[1];
                break;
            case "visitor":
                for (Account a : accounts.values()) {
                    if (string(request, "device_id").equals(a.deviceId)) account = a;
                }
                break;
            case "goat":
                for (Account a : accounts.values()) {
                    if (a.email != null && a.email.equalsIgnoreCase(string(request, "email"))) account = a;
                }
                if (account == null) throw new Failure(1004, "No account has this email linked");
                break;
            default:
                if (string(request, "third_id").isEmpty() || string(request, "third_token").isEmpty()) {
                    throw new Failure(1001, "The " + type + " sign-in was not completed");
                }
                for (Account a : accounts.values()) {
                    if (string(request, "third_id").equals(a.binds.get(type))) account = a;
                }
        }
        if (account != null && account.deletedAt > 0 && System.currentTimeMillis() - account.deletedAt > regret) {
            // Past the regret time the account is gone for good.
            account.deviceId = null;
            account.binds.clear();
            account.email = null;
            account = null;
        }
        if (account == null) {
            if (type.equals("goat")) throw new Failure(1004, "No account has this email linked");
            account = new Account();
            account.userId = String.valueOf(nextUserId++);
            if (type.equals("visitor")) account.deviceId = string(request, "device_id");
            else account.binds.put(type, string(request, "third_id"));
            accounts.put(account.userId, account);
            isNew = true;
        }
        account.deletedAt = 0;
        String token = type.equals(string(request, "type")) ? UUID.randomUUID().toString() : string(request, "login_token");
        tokens.put(token, new String[]{account.userId, type});
        JsonObject user = user(account, token, type);
        user.addProperty("isNew", isNew);
        return user;
    }

    private JsonObject bind(Account account, JsonObject request) throws Failure {
        String type = string(request, "type");
        String[] session = session(request);
        if (type.equals("goat")) {
            String email = string(request, "email");
            for (Account a : accounts.values()) {
                if (a != account && email.equalsIgnoreCase(a.email)) throw new Failure(1005, "This email is linked to another account");
            }
            account.email = email;
            account.binds.put("goat", email);
        } else {
            String thirdId = string(request, "third_id");
            if (thirdId.isEmpty()) throw new Failure(1001, "The " + type + " sign-in was not completed");
            for (Account a : accounts.values()) {
                if (a != account && thirdId.equals(a.binds.get(type))) {
                    throw new Failure(CODE_BOUND_TO_OTHER, "This " + type + " account is already bound to another game account");
                }
            }
            account.binds.put(type, thirdId);
        }
        return user(account, string(request, "token"), session[1]);
    }

    private JsonObject bindInfo(Account account) {
        JsonArray allBind = new JsonArray();
        for (Map.Entry<String, String> bind : account.binds.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", bind.getKey());
            if (bind.getKey().equals("goat")) entry.addProperty("email", bind.getValue());
            entry.addProperty("isBind", true);
            allBind.add(entry);
        }
        JsonObject info = new JsonObject();
        info.add("allBind", allBind);
        info.add("bindList", new JsonArray());
        info.add("loginList", new JsonArray());
        return info;
    }

    private JsonObject share(Account account, JsonObject request) throws Failure {
        JsonObject campaigns = data.getAsJsonObject("share_campaigns");
        String campaignId = string(request, "campaignId");
        if (!campaigns.has(campaignId)) throw new Failure(1007, "No share campaign " + campaignId);
        JsonObject campaign = campaigns.getAsJsonObject(campaignId);
        String code = Integer.toString(Math.abs((account.userId + "|" + string(request, "roleId") + "|" + campaignId).hashCode()), 36).toUpperCase();
        JsonObject beanInfo = new JsonObject();
        beanInfo.addProperty("url", campaign.get("url").getAsString() + "?code=" + code);
        beanInfo.addProperty("code", code);
        JsonObject info = new JsonObject();
        info.add("text", campaign.get("text"));
        info.add("beanInfo", beanInfo);
        return info;
    }

    private JsonObject order(Account account, JsonObject request) throws Failure {
        JsonObject product = null;
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("productId").getAsString().equals(string(request, "skuId"))) product = p.getAsJsonObject();
        }
        if (product == null) throw new Failure(1010, "No such product: " + string(request, "skuId"));
        JsonObject order = request.deepCopy();
        order.remove("token");
        order.addProperty("orderId", "O" + (orders.size() + 1) + "-" + account.userId);
        order.addProperty("userId", account.userId);
        order.addProperty("status", "created");
        orders.put(order.get("orderId").getAsString(), order);
        return order;
    }

    /** Marks the order paid for a purchase of its product; each purchase token counts once. */
    private JsonObject verify(Account account, JsonObject request) throws Failure {
        JsonObject order = orders.get(string(request, "orderId"));
        if (order == null || !order.get("userId").getAsString().equals(account.userId)) throw new Failure(1011, "No such order");
        if (!order.get("skuId").getAsString().equals(string(request, "productId"))) throw new Failure(1011, "The purchase is not for this order");
        if (!order.get("status").getAsString().equals("created")) throw new Failure(1012, "The order is already paid");
        order.addProperty("status", "paid");
        order.addProperty("purchaseToken", string(request, "purchaseToken"));
        return order;
    }

    private JsonObject user(Account account, String token, String loginType) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("token", token);
        user.addProperty("loginType", loginType);
        user.addProperty("union", account.email);
        user.add("bindList", new Gson().toJsonTree(account.binds.keySet()));
        return user;
    }

    private String[] session(JsonObject request) {
        return tokens.get(string(request, "token"));
    }

    /** The signed-in account of the request's token. */
    private Account user(JsonObject request) throws Failure {
        String[] session = session(request);
        if (session == null) throw new Failure(CODE_NOT_SIGNED_IN, "Please sign in first");
        return accounts.get(session[0]);
    }

    private static String string(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
