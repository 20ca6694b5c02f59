package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 按 sort 重新排列分组的表单项
 */
public interface IFormGroupRefreshItemSort {
    void refreshItemSort();
}
