/*
 * Keeps three local caches behind one process-wide instance: two SharedPreferences files (the SP
 * file named by BasisConfigConstant and a separate fast key-value file) and a SQLite table holding
 * each value as text with its write time. Both preference caches go through the shared read and
 * write helpers, where Strings and primitive wrappers keep their own types and any other object is
 * stored as fastjson text and parsed back into the requested class. Every database call goes
 * through db(), which builds the open helper lazily and rebuilds it when UIUtils reports a
 * different context.
 */
package com.bm001.arena.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.util.UIUtils;

/**
 * Local caches: small settings in SharedPreferences (the SP cache and the fast key-value cache) and
 * larger data as JSON text in a SQLite table with the time it was written.
 */
public class CacheApplication {

    /**
     * A file of its own, apart from the SP cache file, so the same key can hold different values
     * in the two caches.
     */
    private static final String FAST_KV_FILE = "arena_fast_kv";
    private static final String DB_NAME = "arena_cache.db";
    /**
     * Columns are key (primary key), value (JSON text or a raw String) and time (write time in
     * milliseconds), created in the helper's onCreate below.
     */
    private static final String TABLE = "cache";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CacheApplication sInstance = new CacheApplication();

    /**
     * The helper and the context it was built with; db(Context) compares the context by identity
     * and builds a new helper on any change. Only touched while holding this instance's lock.
     */
    private SQLiteOpenHelper mDbHelper;
    private Context mDbContext;

    public static CacheApplication getInstance() {
        return sInstance;
    }

    /**
     * The class picks the typed getter in read; def comes back when the key is absent.
     */
    public <T> T readSpCache(String key, Class<T> cls, T def) {
        return read(prefs(BasisConfigConstant.SPKey.FILE_NAME), key, cls, def);
    }

    /**
     * @param sync true writes at once (commit), false in the background (apply)
     */
    public <T> void refreshSpCache(String key, Class<T> cls, T value, boolean sync) {
        // cls plays no part in writing: the runtime type of value picks the editor call, and a
        // null value removes the key.
        write(prefs(BasisConfigConstant.SPKey.FILE_NAME), key, value, sync);
    }

    public <T> T readFastKVCache(String key, Class<T> cls, T def) {
        return read(prefs(FAST_KV_FILE), key, cls, def);
    }

    public <T> void refreshFastKVCache(String key, Class<T> cls, T value) {
        // Always written with apply, so the value is visible in memory at once and reaches disk in
        // the background.
        write(prefs(FAST_KV_FILE), key, value, false);
    }

    /**
     * The value stored under key as cls (String: the stored JSON text), null when absent.
     */
    public <T> T loadSingleDBCache(String key, Class<T> cls) {
        // An age of 0 turns the age check off.
        return loadSingleDBCache(key, cls, 0);
    }

    /**
     * As loadSingleDBCache(key, cls), null too when the value is older than maxAgeMillis (0 = any
     * age).
     */
    @SuppressWarnings("unchecked")
    public <T> T loadSingleDBCache(String key, Class<T> cls, long maxAgeMillis) {
        SQLiteDatabase db = db();
        try (Cursor cursor = db.query(TABLE, new String[]{"value", "time"}, "key = ?", new String[]{key}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Example: written at 10 000 ms, read at 70 001 ms with maxAgeMillis 60 000 gives an
            // age of 60 001, which is too old, so null; an age exactly equal to the limit still
            // passes.
            if (maxAgeMillis > 0 && System.currentTimeMillis() - cursor.getLong(1) > maxAgeMillis) {
                return null;
            }
            String json = cursor.getString(0);
            // A String request returns the stored text unparsed, which also reads back Strings
            // that refreshDBCache stored raw; any other class is parsed as JSON.
            return cls == String.class ? (T) json : JSON.parseObject(json, cls);
        }
    }

    /**
     * Stores value (a String as it is, anything else as JSON text) under key.
     */
    public void refreshDBCache(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        // Strings are stored as they are, not JSON-quoted, to match the String branch of
        // loadSingleDBCache.
        values.put("value", value instanceof String ? (String) value : JSON.toJSONString(value));
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites the row with the same key, so each store also refreshes its
        // time.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private SQLiteDatabase db() {
        // the application is asked for outside the lock: asking for it may wait for the main thread
        Context context = UIUtils.getContext();
        // The lock keeps two threads from building separate helpers or reading half-updated helper
        // fields.
        synchronized (this) {
            return db(context);
        }
    }

    private SQLiteDatabase db(Context context) {
        if (mDbHelper == null || mDbContext != context) {
            // a new application (process) context opens its own database
            mDbContext = context;
            // Version 1 with an empty onUpgrade: the schema is created once and never migrated.
            mDbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT, time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opens or creates the file on demand, running onCreate the first time.
        return mDbHelper.getWritableDatabase();
    }

    private static SharedPreferences prefs(String file) {
        // Asks UIUtils for the context on each call instead of holding one.
        return UIUtils.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(SharedPreferences prefs, String key, Class<T> cls, T def) {
        // Returning def for an absent key here means the typed getters never see a missing key and
        // the JSON branch never parses one.
        if (!prefs.contains(key)) {
            return def;
        }
        // A primitive class or its wrapper selects the same getter; def is its fallback, with 0,
        // false, 0L or 0f when def is null, and the result is boxed.
        if (cls == String.class) {
            return (T) prefs.getString(key, (String) def);
        } else if (cls == int.class || cls == Integer.class) {
            return (T) Integer.valueOf(prefs.getInt(key, def == null ? 0 : (Integer) def));
        } else if (cls == boolean.class || cls == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, def != null && (Boolean) def));
        } else if (cls == long.class || cls == Long.class) {
            return (T) Long.valueOf(prefs.getLong(key, def == null ? 0L : (Long) def));
        } else if (cls == float.class || cls == Float.class) {
            return (T) Float.valueOf(prefs.getFloat(key, def == null ? 0f : (Float) def));
        }
        // Any other class was written by write as JSON text and is parsed back with fastjson.
        String json = prefs.getString(key, null);
        return json == null ? def : JSON.parseObject(json, cls);
    }

    private static void write(SharedPreferences prefs, String key, Object value, boolean sync) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, so the next read gets the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        // commit writes to disk before returning; apply returns at once and writes in the
        // background.
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
