/*
 * Holds one Gson in a single eagerly created instance. fromJson returns null for null text and
 * passes any other text to Gson.
 */
package com.bm001.arena.util;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public class GsonHelper {

    private static final GsonHelper sInstance = new GsonHelper();

    private final Gson mGson = new Gson();

    public static GsonHelper getInstance() {
        return sInstance;
    }

    /**
     * null for null text.
     */
    public <T> T fromJson(String json, Class<T> cls) {
        return json == null ? null : mGson.fromJson(json, cls);
    }
}
