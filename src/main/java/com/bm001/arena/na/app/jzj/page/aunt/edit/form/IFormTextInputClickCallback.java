/*
 * Gets the item, its text view and a refresh hook to call after handling the click.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.TextView;

/**
 * 不可输入的输入项被点击
 */
public interface IFormTextInputClickCallback {
    void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh laterRefresh);
}
