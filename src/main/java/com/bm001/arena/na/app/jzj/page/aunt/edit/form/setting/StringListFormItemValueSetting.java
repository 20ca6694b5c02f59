/*
 * Template for multi-value items: the subclass returns the aunt's strings, and valueSetting joins
 * them into a single comma-separated value.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting;

import android.text.TextUtils;

import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueSetting;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;

import java.util.List;

/**
 * 文本列表: 以 "," 连接成值
 */
public abstract class StringListFormItemValueSetting implements IFormItemValueSetting {

    /**
     * There is no separate ifCanSetting here; a null or empty list is what leaves the item
     * unchanged.
     */
    protected abstract List<String> getDataList(AuntInfo auntInfo);

    @Override
    public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
        List<String> dataList = getDataList(auntInfo);
        if (dataList != null && !dataList.isEmpty()) {
            // For example, ["a", "b"] becomes "a,b" in both value and orgValue.
            formItemData.value = formItemData.orgValue = TextUtils.join(",", dataList);
        }
    }
}
