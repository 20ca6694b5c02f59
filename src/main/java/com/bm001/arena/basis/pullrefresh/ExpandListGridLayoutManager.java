/*
 * Turns off its own vertical scrolling and keeps auto-measure on, so a nested RecyclerView
 * measures to the height of all its rows and the outer view does the scrolling.
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在可滚动表单里的网格：不自己滚动，高度随全部行展开。
 */
public class ExpandListGridLayoutManager extends GridLayoutManager {

    public ExpandListGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
