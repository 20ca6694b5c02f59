package com.bm001.arena.na.app.base.page.lazy;

/**
 * 可延迟执行的页面部件：isNeedLazy() 给出执行时机（null 表示不延迟），到时调用一次 lazy()。
 */
public interface ILazyItem {
    public LazyConfig isNeedLazy();

    public void lazy();
}
