/*
 * Validation hook for text input; returning true lets the content pass.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 检查输入内容, 不合格时自行提示并返回 false
 */
public interface IFormTextInputCheckDataValid {
    boolean checkDataValid(String data);
}
