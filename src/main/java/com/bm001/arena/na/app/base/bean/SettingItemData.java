package com.bm001.arena.na.app.base.bean;

import java.util.Map;

/**
 * 设置页面的一行
 */
public class SettingItemData {
    /**
     * 一组的第一行（上方留出间隔）
     */
    public boolean groupStart;
    /**
     * 一组的最后一行（下方不画分隔线）
     */
    public boolean groupEnd;
    public String leftText;
    public String rightText;
    /**
     * RN route the row opens, with param
     */
    public String path;
    public Map<String, Object> param;
    /**
     * Run on a tap instead of opening path
     */
    public Runnable click;

    public SettingItemData(boolean groupStart, String leftText, String rightText, String path) {
        this(groupStart, leftText, rightText, path, false);
    }

    public SettingItemData(boolean groupStart, String leftText, String rightText, String path, boolean groupEnd) {
        this.groupStart = groupStart;
        this.leftText = leftText;
        this.rightText = rightText;
        this.path = path;
        this.groupEnd = groupEnd;
    }
}
