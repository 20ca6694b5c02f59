package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 读取用户输入的值 (String 或 null)
 */
public interface IFormItemGetValue {
    Object getFormItemValue();
}
