package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 输入项的展示方式; null 为普通输入
 */
public enum FormItemModeEnum {
    /**
     * 单选框 (有 checkItems 时), 或点击选择的值
     */
    input_single_check_box
}
