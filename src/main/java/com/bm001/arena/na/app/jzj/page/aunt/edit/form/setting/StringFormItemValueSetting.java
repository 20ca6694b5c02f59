/*
 * Template for plain text items: the subclass decides whether the aunt data applies and supplies
 * the text to store.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting;

import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueSetting;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;

/**
 * 文本值: 可设置时 value 与 orgValue 都取 getValue
 */
public abstract class StringFormItemValueSetting implements IFormItemValueSetting {

    /**
     * When this returns false, neither field is touched, so any earlier value stays.
     */
    protected abstract boolean ifCanSetting(AuntInfo auntInfo);

    protected abstract String getValue(FormItemData formItemData, AuntInfo auntInfo);

    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        if (ifCanSetting(auntInfo)) {
            // A null from getValue is stored as null in both fields.
            formItemData.value = formItemData.orgValue = getValue(formItemData, auntInfo);
        }
    }
}
