/*
 * Collects its lazy tasks once, on the first onResume, and offers PAGE_RESUME to them on every
 * resume. Each task runs its item at most once.
 */
package com.bm001.arena.na.app.base.page.lazy;

import androidx.fragment.app.Fragment;

/**
 * 延迟加载的 Fragment：页面第一次显示时，执行 captureLazyTask() 里各任务的 lazy()。
 * 不需要延迟（isNeedLazy() 为 null）的任务也在这时执行一次。
 */
public abstract class LazyFragment extends Fragment {

    private LazyTask[] mLazyTasks;

    /** 在 onCreateView 之后调用 */
    protected abstract LazyTask[] captureLazyTask();

    @Override
    public void onResume() {
        super.onResume();
        if (mLazyTasks == null) {
            mLazyTasks = captureLazyTask();
            if (mLazyTasks == null) {
                // A null result becomes an empty array, so captureLazyTask is not asked again.
                mLazyTasks = new LazyTask[0];
            }
        }
        for (LazyTask task : mLazyTasks) {
            task.runAt(LazyStage.PAGE_RESUME);
        }
    }
}
