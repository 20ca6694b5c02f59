/*
 * One select-box option. showPickerByBox reads text and checked, matches value against handler
 * configs, and rewrites checked when the box completes.
 */
package com.bm001.arena.support.choose.config;

/** 选择框的一个选项 */
public class ChooseFilterItemData {
    public String text;
    public String value;
    public boolean checked;
    public boolean needCheckedTick;
    /** 用户自定义的选项 */
    public boolean customFlag;
    /** 在选择框里手动输入新增的选项 */
    public boolean inputAddFlag;

    public ChooseFilterItemData() {
    }

    public ChooseFilterItemData(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
