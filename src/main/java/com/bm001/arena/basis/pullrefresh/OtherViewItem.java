/*
 * One extra row for RecyclerViewAdapter. The adapter sorts these by position and shows the
 * holder's root view at that spot.
 */
package com.bm001.arena.basis.pullrefresh;

/**
 * 列表中的非数据行（例如列表头部），按 position 插在数据行之间。
 */
public class OtherViewItem {
    /** 在列表中的位置 */
    public int position;
    /** 行类型，同一列表内唯一 */
    public int viewType;
    public BaseViewHolder holder;

    public OtherViewItem(int position, int viewType, BaseViewHolder holder) {
        this.position = position;
        this.viewType = viewType;
        this.holder = holder;
    }
}
