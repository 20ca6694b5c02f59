package com.bm001.arena.basis.pullrefresh;

import android.view.ViewGroup;

/**
 * 列表条目持有者：以父视图创建，setData 后调用 showView() 展示数据。
 */
public abstract class RecyclerBaseViewHolder<T> extends BaseViewHolder<T> {

    public RecyclerBaseViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void refreshView() {
        showView();
    }

    /** 按 data 展示条目 */
    protected abstract void showView();

    /**
     * 为 true 时条目自己决定何时刷新（例如数据未变时跳过重绘）；基类的绑定流程不受影响。
     */
    protected abstract boolean preventRefreshView();
}
