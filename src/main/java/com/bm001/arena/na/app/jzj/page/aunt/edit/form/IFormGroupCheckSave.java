/*
 * Contract that takes a group, a checkAll flag and a save-finished callback, and returns a
 * boolean.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 检查表单分组是否有未保存的修改
 */
public interface IFormGroupCheckSave {
    boolean checkSave(FormGroupItemData data, boolean checkAll, IFormGroupSaveCallback saveFinishCallback);
}
