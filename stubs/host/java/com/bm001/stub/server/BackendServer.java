// Stand-in for the company's server: a small HTTP backend on 127.0.0.1 (JDK HttpServer + fastjson) with its state in memory, seeded from backend/seed.json.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * The backend the app talks to in tests and in the start command. Every reply is the server envelope
 * {@code {code, result, status, msg, data}}: "result" and "status" both carry "ok" / "fail"; paged data
 * {@code {dataList, totalCount}} (and a list as data) are also copied to the envelope's top level.
 * Calls without a valid token in the "Authorization" header get code 202 ("fail"), except the public paths.
 * Paths are accepted with or without the /league-business, /brand-bff-owner and /fw prefixes.
 */
public class BackendServer {

    /** One endpoint: returns the envelope's data, or a {@link Reply} for a failure or another shape. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    static final int CODE_OK = 200;
    static final int CODE_FAIL = 500;
    static final int CODE_NOT_LOGGED_IN = 202;
    private static final String[] PREFIXES = {"/league-business", "/brand-bff-owner", "/fw"};

    private final HttpServer http;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> publicPaths = new HashSet<>();
    /** Public handlers for every path under a prefix (files, H5 pages, RN bundles, short links). */
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Headers> lastHeaders = new HashMap<>();

    private BackendServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        UserApi.register(this);
        HomeApi.register(this);
        AuntApi.register(this);
        AuntEditApi.register(this);
    }

    /** Starts a server with fresh state on a free loopback port. */
    public static BackendServer start() {
        return start(0);
    }

    static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Base URL, e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts the stand-in on the port of args[0] (or a free one), prints its URL and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    /** Test hook: the next times calls to path (normalized, e.g. "/b/sign/getTodaySignCount") answer HTTP 500 with a "fail" envelope. */
    public synchronized void failNext(String path, int times) {
        failures.put(normalize(path), times);
    }

    /** Test hook: calls that reached path since the start, failed ones included. */
    public synchronized int hits(String path) {
        return hits.getOrDefault(normalize(path), 0);
    }

    /** Test hook: the header name of the last call to path, or null. */
    public synchronized String lastHeader(String path, String name) {
        Headers headers = lastHeaders.get(normalize(path));
        return headers == null ? null : headers.getFirst(name);
    }

    /** Counts the call and keeps its headers; true when it is to fail (failNext). */
    private synchronized boolean record(String path, Headers headers) {
        hits.merge(path, 1, Integer::sum);
        lastHeaders.put(path, headers);
        int left = failures.getOrDefault(path, 0);
        if (left > 0) {
            failures.put(path, left - 1);
        }
        return left > 0;
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path that answers without a login token. */
    void publicRoute(String path, Handler handler) {
        routes.put(path, handler);
        publicPaths.add(path);
    }

    /** A public handler for every path that starts with prefix + "/". */
    void prefixRoute(String prefix, Handler handler) {
        prefixRoutes.put(prefix + "/", handler);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        for (boolean again = true; again; ) {
            again = false;
            for (String prefix : PREFIXES) {
                if (p.startsWith(prefix + "/")) {
                    p = p.substring(prefix.length());
                    again = true;
                }
            }
        }
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            if (record(path, exchange.getRequestHeaders())) {
                reply = new Reply(500, envelope(false, CODE_FAIL, "服务器繁忙，请稍后再试", null));
            } else {
                reply = dispatch(Call.read(exchange, path));
            }
        } catch (Exception e) {
            reply = Reply.fail("服务器错误：" + e);
        }
        try {
            send(exchange, reply);
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(Call call) throws Exception {
        Handler handler = routes.get(call.path);
        boolean open = publicPaths.contains(call.path);
        String longest = "";
        for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
            if (routes.get(call.path) == null && call.path.startsWith(e.getKey()) && e.getKey().length() > longest.length()) {
                longest = e.getKey();
                handler = e.getValue();
                open = true;
            }
        }
        if (handler == null) {
            return new Reply(404, envelope(false, CODE_FAIL, "接口不存在：" + call.path, null));
        }
        synchronized (store) {
            call.user = store.userByToken(call.token);
            if (call.user == null && !open) {
                return Reply.notLoggedIn();
            }
            return handler.handle(call);
        }
    }

    private static void send(HttpExchange exchange, Object reply) throws IOException {
        Reply r = reply instanceof Reply ? (Reply) reply : new Reply(200, envelope(true, CODE_OK, "操作成功", reply));
        byte[] bytes;
        String type;
        if (r.bytes != null) {
            bytes = r.bytes;
            type = r.contentType;
        } else {
            // Seed and stored URLs name this server as "{server}": it becomes the address the caller used.
            String host = exchange.getRequestHeaders().getFirst("Host");
            bytes = JSON.toJSONString(r.json, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                    .replace("{server}", "http://" + (host == null ? "127.0.0.1" : host))
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (r.location != null) {
            exchange.getResponseHeaders().set("Location", r.location);
        }
        exchange.sendResponseHeaders(r.httpStatus, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static JSONObject envelope(boolean ok, int code, String msg, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("result", ok ? "ok" : "fail");
        env.put("status", ok ? "ok" : "fail");
        env.put("msg", msg);
        env.put("data", data);
        if (data instanceof JSONObject && ((JSONObject) data).containsKey("dataList")) {
            env.put("dataList", ((JSONObject) data).get("dataList"));
            env.put("totalCount", ((JSONObject) data).get("totalCount"));
        } else if (data instanceof JSONArray) {
            env.put("dataList", data);
            env.put("totalCount", ((JSONArray) data).size());
        }
        return env;
    }
}
