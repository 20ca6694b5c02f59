/*
 * Runs its item's lazy() at most once: on the first runAt whose stage matches, or on any stage
 * when isNeedLazy() returns null.
 */
package com.bm001.arena.na.app.base.page.lazy;

/**
 * 一个延迟任务，包着一个 ILazyItem，只执行一次。
 */
public class LazyTask {
    public final ILazyItem item;
    private boolean mDone;

    public LazyTask(ILazyItem item) {
        this.item = item;
    }

    /** 到达 stage 时执行（未执行过且时机相符）；返回是否执行了 */
    boolean runAt(LazyStage stage) {
        if (mDone || item == null) {
            return false;
        }
        LazyConfig config = item.isNeedLazy();
        if (config != null && config.stage != stage) {
            return false;
        }
        // Marked done before lazy() is called, so a throw in lazy() is not retried.
        mDone = true;
        item.lazy();
        return true;
    }
}
