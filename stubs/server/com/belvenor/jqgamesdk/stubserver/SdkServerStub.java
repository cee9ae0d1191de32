/*
 * Stand-in for the SDK server, not part of the library: a plain HTTP server on 127.0.0.1 that
 * answers the requests RetrofitUtils makes, from what it was sent, as
 * {"head":{"responseCode":...},"body":{...}}. It keeps users, codes and bound phones in memory,
 * prints each request and answer, and prints each verification code as an SMS would bring it;
 * codeFor(phone) reads the pending one. An unknown path or session gets HTTP 404.
 */
package com.belvenor.jqgamesdk.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServerStub {
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** channel uid -> SDK uid */
    private final Map<String, String> uids = new HashMap<>();
    /** SDK uid -> token of its last login */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> code sent and not used yet */
    private final Map<String, String> codes = new HashMap<>();
    /** phone -> SDK uid it is bound to */
    private final Map<String, String> phones = new HashMap<>();
    private final Set<String> served = new HashSet<>();
    private int orders;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in SdkConfig.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code sent to the phone and not used yet, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Whether a request to the path (e.g. "sdk/role") has been answered. */
    public synchronized boolean served(String path) {
        return served.contains(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject head = new JsonObject();
        JsonObject body = new JsonObject();
        String code = answer(path, request == null ? new JsonObject() : request, body);
        head.addProperty("responseCode", code);
        JsonObject response = new JsonObject();
        response.add("head", head);
        response.add("body", body);
        System.out.println("server: " + path + " " + request + " -> " + (code == null ? "404" : code + " " + body));
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        synchronized (this) {
            served.add(path);
        }
    }

    /** Fills the body and returns the response code, or null for an unknown path or session. */
    private synchronized String answer(String path, JsonObject in, JsonObject out) {
        String uid = text(in, "sessionUid");
        String phone = text(in, "phone");
        switch (path) {
            case "sdk/init":
                JsonObject packages = new JsonObject();
                packages.addProperty("pkgName1", text(in, "packageName"));
                out.addProperty("thirdPartyPrams", packages.toString());
                out.addProperty("closeState", "0");
                out.addProperty("updateState", "0");
                out.addProperty("isFloatDisable", "0");
                return "00000";
            case "sdk/fusionLogin":
                if (text(in, "channelToken").isEmpty()) {
                    return "30002";
                }
                String channelUid = text(in, "channelUid");
                if (!uids.containsKey(channelUid)) {
                    uids.put(channelUid, String.valueOf(10001 + uids.size()));
                }
                uid = uids.get(channelUid);
                tokens.put(uid, UUID.randomUUID().toString());
                out.addProperty("uid", uid);
                out.addProperty("userName", "player" + uid);
                out.addProperty("token", tokens.get(uid));
                return "00000";
            case "sdk/addOrder":
                out.addProperty("orderId", "order-" + (++orders));
                return "00000";
            case "sdk/role":
                return "00000";
            case "sdk/verifyCode":
                if (!"bind".equals(text(in, "type"))) {
                    return "30014";
                } else if (!phone.matches("\\d{11}")) {
                    return "30015";
                } else if (codes.containsKey(phone)) {
                    return "30016";
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("SMS to " + phone + ": your code is " + codes.get(phone));
                return "00000";
            case "sdk/bindPhone":
                if (!text(in, "code").equals(codes.get(phone))) {
                    return "30017";
                } else if (phones.containsKey(phone) && !phones.get(phone).equals(uid)) {
                    return "30044";
                }
                codes.remove(phone);
                phones.put(phone, uid);
                return "00000";
            case "sdk/checkRealName":
                if (!tokens.containsKey(uid) || !tokens.get(uid).equals(text(in, "token"))) {
                    return null;
                }
                out.addProperty("isAuth", "0");
                out.addProperty("birthday", "");
                return "00000";
            default:
                return null;
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
