/*
 * Single callback that receives the FormItemData of the item to remove.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 移除表单项
 */
public interface IFormItemDelete {
    void delete(FormItemData item);
}
