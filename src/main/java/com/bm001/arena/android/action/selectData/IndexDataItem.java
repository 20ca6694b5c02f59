package com.bm001.arena.android.action.selectData;

/**
 * A row picked on the index-select page /nativeAction/IndexModeSelectData (a country or a nation).
 */
public class IndexDataItem {
    public String name;
}
