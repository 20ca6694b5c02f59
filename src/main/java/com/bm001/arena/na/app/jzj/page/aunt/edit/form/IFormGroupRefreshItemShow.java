/*
 * Single-method hook with no arguments and no result, implemented by a form group.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 按 visible 重新显示或隐藏分组的表单项
 */
public interface IFormGroupRefreshItemShow {
    void refreshItemShow();
}
