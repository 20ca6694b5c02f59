/*
 * Saves a group; IFormGroupSaveCallback then gets the saved aunt JSON, or null.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 保存分组
 */
public interface IFormSave {
    void save(FormGroupItemData groupData, IFormGroupSaveCallback callback);
}
