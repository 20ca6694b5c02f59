/*
 * Template for switch-style items: the subclass decides whether the aunt data applies, and its
 * comparison result is stored as the text "true" or "false".
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting;

import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueSetting;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;

/**
 * 开关值: "true" / "false"
 */
public abstract class BooleanFormItemValueSetting implements IFormItemValueSetting {

    /**
     * When this returns false, valueSetting leaves value and orgValue untouched.
     */
    protected abstract boolean ifCanSetting(AuntInfo auntInfo);

    protected abstract boolean compare(FormItemData formItemData, AuntInfo auntInfo);

    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        if (ifCanSetting(auntInfo)) {
            // Both fields get the same string; for example, compare returning true stores "true"
            // in each.
            formItemData.value = formItemData.orgValue = String.valueOf(compare(formItemData, auntInfo));
        }
    }
}
