package com.bm001.arena.service.layer.cache;

/**
 * Lifetime of a cache entry: session = kept in memory until the process ends.
 */
public enum CacheTypeEnum {
    session
}
