/*
 * Carries the item, its EditText and the new text when the input changes.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.EditText;

/**
 * 输入内容变化
 */
public interface IFormTextInputTextChangeCallback {
    void onTextChanged(FormItemData data, EditText et, String text);
}
