/*
 * Supplies the holder used for items of type custom.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 自定义表单项的视图
 */
public interface IFormCustomHolder {
    FormItemHolder getHolder();
}
