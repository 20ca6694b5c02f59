/*
 * Template for time items whose subclass returns text that is already formatted; valueSetting only
 * copies it.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting;

import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueSetting;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;

/**
 * 时间值: getValue 已格式化, 按文本设置
 */
public abstract class TimeFormItemValueSetting implements IFormItemValueSetting {

    /**
     * When this returns false, value and orgValue keep what they had.
     */
    protected abstract boolean ifCanSetting(AuntInfo auntInfo);

    protected abstract String getValue(FormItemData formItemData, AuntInfo auntInfo);

    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        if (ifCanSetting(auntInfo)) {
            // The text is stored unchanged; nothing here parses or reformats it.
            formItemData.value = formItemData.orgValue = getValue(formItemData, auntInfo);
        }
    }
}
