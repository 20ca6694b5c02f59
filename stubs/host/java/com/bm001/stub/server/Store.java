// Part of the stand-in for the company's server (see BackendServer): state in memory, no outside host.
package com.bm001.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** The stand-in's state, seeded from backend/seed.json at start; the servers share nothing. */
final class Store {
    /** The seed document; its read-only parts (menus, trees, options, ...) are served from here. */
    final JSONObject seed;
    final JSONArray employees;
    final Map<String, String> tokens = new HashMap<>();
    /** Aunts, newest first. */
    final List<JSONObject> aunts = new ArrayList<>();
    final JSONArray shopLibrary;
    final Map<String, Call.Part> files = new HashMap<>();
    final JSONArray adClicks = new JSONArray();
    final JSONArray statistics = new JSONArray();
    final JSONArray shareTokens = new JSONArray();
    final JSONArray shareRecords = new JSONArray();
    final JSONArray feedbacks = new JSONArray();
    final JSONArray resumeFeedbacks = new JSONArray();
    final JSONArray auntHistory = new JSONArray();
    final JSONArray shareAwards = new JSONArray();
    /** Long URLs of the short links, the n-th served at /s/n. */
    final List<String> shortLinks = new ArrayList<>();
    private long nextId = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/seed.json is not on the class path");
            }
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        employees = seed.getJSONArray("employees");
        shopLibrary = seed.getJSONArray("shopLibrary");
        for (Object aunt : seed.getJSONArray("aunts")) {
            aunts.add((JSONObject) aunt);
        }
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : findEmployee(e -> id.equals(e.getString("id")));
    }

    JSONObject findEmployee(Predicate<JSONObject> test) {
        for (Object o : employees) {
            if (test.test((JSONObject) o)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    String issueToken(JSONObject employee) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, employee.getString("id"));
        return token;
    }

    JSONObject aunt(String id) {
        for (JSONObject aunt : aunts) {
            if (aunt.getString("id").equals(id)) {
                return aunt;
            }
        }
        return null;
    }

    JSONObject shop() {
        return seed.getJSONObject("shop");
    }

    JSONObject company() {
        return seed.getJSONObject("company");
    }

    /** The power group of an employee (its permission trees). */
    JSONObject powerGroup(JSONObject employee) {
        return seed.getJSONObject("powerGroups").getJSONObject(employee.getString("powerGroupId"));
    }

    /** One page {dataList, totalCount}: pageNum is 0-based; no pageSize means all rows. */
    static JSONObject page(List<?> rows, Call call) {
        int size = call.integer("pageSize", 0);
        int num = Math.max(0, call.integer("pageNum", 0));
        List<Object> list = new ArrayList<>();
        if (size <= 0) {
            list.addAll(rows);
        } else {
            for (int i = num * size; i < rows.size() && i < (num + 1) * size; i++) {
                list.add(rows.get(i));
            }
        }
        JSONObject page = new JSONObject(true);
        page.put("dataList", JSON.parseArray(JSON.toJSONString(list)));
        page.put("totalCount", rows.size());
        page.put("pageNum", num);
        page.put("pageSize", size);
        return page;
    }

    /** A copy without the keys named (e.g. the password). */
    static JSONObject without(JSONObject o, String... keys) {
        JSONObject copy = JSON.parseObject(o.toJSONString());
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }
}
