/*
 * Redraw hook with no arguments; the implementer reads its own current data.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 按数据刷新视图
 */
public interface IFormRefreshData {
    void refreshFormData();
}
