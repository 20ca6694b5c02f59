/*
 * Adds a typed option text and reports the created option through callback.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 添加自定义选项
 */
public interface IFormAddCustomLabel {
    void addCustomLabel(String value, IFormAddCustomLabelCallback callback);
}
