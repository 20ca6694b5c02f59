/*
 * Cache settings a LinerListHolder reads: the cache key, whether cached rows show before the first
 * load, whether page 1 is saved afterwards, and the class rows are parsed into.
 */
package com.bm001.arena.basis.pullrefresh;

/**
 * 列表缓存设置：首次加载前先显示缓存（mNeedReadCache），第一页加载后写回缓存（mNeedWriteCache）。
 */
public class DataCacheConfig {
    public String mCacheKey;
    public boolean mNeedReadCache;
    public boolean mNeedWriteCache;
    public Class<?> mItemClass;

    public DataCacheConfig(String cacheKey, boolean needReadCache, boolean needWriteCache, Class<?> itemClass) {
        mCacheKey = cacheKey;
        mNeedReadCache = needReadCache;
        mNeedWriteCache = needWriteCache;
        mItemClass = itemClass;
    }
}
