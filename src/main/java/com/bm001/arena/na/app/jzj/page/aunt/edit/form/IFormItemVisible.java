/*
 * FormAddPhotoHolder calls this with its own item, true and the tapped album title.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 显示 (添加) 一个隐藏的表单项
 */
public interface IFormItemVisible {
    void control(FormItemData item, boolean isSetting, String title);
}
