/*
 * Lookup whose options arrive through the passed callback instead of a return value.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 查询表单项的可选项
 */
public interface IFormQueryDictionary {
    void query(IFormQueryDictionaryCallback callback);
}
