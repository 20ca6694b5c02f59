/*
 * Implemented by the abstract setting classes, which copy AuntInfo data into the item's value and
 * orgValue.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;

/**
 * 从家政员数据设置表单项的值
 */
public interface IFormItemValueSetting {
    void valueSetting(FormItemData formItemData, AuntInfo auntInfo);
}
