// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One request: the normalized path, its parameters (query string, then a JSON, form or multipart body
 * merged on top), the token of the "Authorization" header and the logged-in employee it names.
 */
final class Call {
    /** One file part of a multipart body. */
    static final class Part {
        String field;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    final String method;
    final String path;
    final JSONObject params = new JSONObject(true);
    /** The body when it is a JSON array or a JSON string (other bodies are merged into params). */
    Object jsonBody;
    final List<Part> files = new ArrayList<>();
    byte[] rawBody;
    String rawContentType;
    String token;
    JSONObject user;

    private Call(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Call read(HttpExchange ex, String path) throws IOException {
        Call call = new Call(ex.getRequestMethod(), path);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            auth = auth.substring(7);
        }
        call.token = auth == null || auth.trim().isEmpty() ? null : auth.trim();
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length == 0) {
            return call;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            call.parseMultipart(body, type);
        } else if (!type.startsWith("application/octet-stream")
                && (text.startsWith("{") || text.startsWith("[") || text.startsWith("\""))) {
            Object parsed = JSON.parse(text);
            if (parsed instanceof String && ((String) parsed).trim().startsWith("{")) {
                parsed = JSON.parse((String) parsed);
            }
            if (parsed instanceof JSONObject) {
                call.params.putAll((JSONObject) parsed);
            } else {
                call.jsonBody = parsed;
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, call.params);
        } else {
            call.rawBody = body;
            call.rawContentType = type;
        }
        return call;
    }

    String str(String key) {
        Object v = params.get(key);
        return v == null ? null : String.valueOf(v);
    }

    /** Non-empty text of the first of the keys present. */
    String first(String... keys) {
        for (String key : keys) {
            String v = str(key);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    int integer(String key, int def) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JSONArray array(String key) {
        Object v = params.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            return JSON.parseArray((String) v);
        }
        return null;
    }

    private static void parseForm(String query, JSONObject into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName != null) {
                Part part = new Part();
                part.field = name;
                part.fileName = fileName;
                part.bytes = data;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                files.add(part);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
