/*
 * Generic removal hook, where T is the type of one removed value.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 移除表单项中的一个值
 */
public interface IFormItemValueDelete<T> {
    void delete(FormItemData item, T value);
}
