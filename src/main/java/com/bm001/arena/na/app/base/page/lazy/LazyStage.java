package com.bm001.arena.na.app.base.page.lazy;

/**
 * 延迟执行的时机。
 */
public enum LazyStage {
    /** 页面第一次显示（第一次 onResume） */
    PAGE_RESUME
}
