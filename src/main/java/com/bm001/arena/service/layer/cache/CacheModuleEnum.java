package com.bm001.arena.service.layer.cache;

/**
 * Owner of a cache entry (rn = data the RN pages share with native pages).
 */
public enum CacheModuleEnum {
    rn
}
