/*
 * Receives the right icon view together with its EditText, so a single setup step can configure
 * both.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.EditText;

import com.bm001.arena.widget.IconFontTextView;

/**
 * 配置输入项右侧图标
 */
public interface IFormTextInputSettingCallback {
    void configRightIcon(IconFontTextView rightIcon, EditText etInput);
}
