package com.bm001.arena.cache;

/**
 * A business data set that can be loaded into the cache ahead of use.
 */
public interface IBusDataPreCacheItem {
    public void preCache();
}
