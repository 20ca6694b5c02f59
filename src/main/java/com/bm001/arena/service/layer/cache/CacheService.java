package com.bm001.arena.service.layer.cache;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache shared between modules, by type, module and key.
 */
public class CacheService {

    private final Map<String, Object> mSession = new HashMap<>();

    public synchronized void write(CacheTypeEnum type, CacheModuleEnum module, String key, Object value) {
        mSession.put(type + "/" + module + "/" + key, value);
    }

    /**
     * The stored value as cls (a String is given as is, other values as JSON text when cls is
     * String), or def when absent.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(CacheTypeEnum type, CacheModuleEnum module, String key, Class<T> cls, T def) {
        Object value = mSession.get(type + "/" + module + "/" + key);
        if (value == null) {
            return def;
        }
        if (cls.isInstance(value)) {
            return (T) value;
        }
        if (cls == String.class) {
            return (T) JSON.toJSONString(value);
        }
        return value instanceof String ? JSON.parseObject((String) value, cls) : JSON.parseObject(JSON.toJSONString(value), cls);
    }
}
