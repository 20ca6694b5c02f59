/*
 * Handed to IFormTextInputClickCallback.click, to be called once the click is handled.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 点击处理完成后刷新输入项
 */
public interface IFormTextInputClickLaterRefresh {
    void refresh();
}
