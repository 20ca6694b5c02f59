/*
 * Generic writer: D is the submission target and V the item's value type.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 把表单项的值写入提交对象
 */
public interface IFormItemDataFull<D, V> {
    void dataFull(FormItemData formItemData, D data, V value);
}
