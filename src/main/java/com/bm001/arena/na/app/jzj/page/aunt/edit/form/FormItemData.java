/*
 * Mutable model for one form item: its type and display settings, current, original and default
 * values, flags for visibility and validation, links to related items and its group, and the
 * callbacks that holders call. setData fills formItemRefreshData and formItemGetValue so outside
 * code can refresh or read the holder through the item.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.TextView;

import com.bm001.arena.support.choose.config.ChooseFilterItemData;

import java.util.List;

/**
 * 表单的一项
 */
public class FormItemData {
    public FormItemTypeEnum formType;
    public FormItemModeEnum mode;
    /**
     * 提交时的字段名
     */
    public String field;
    public String title;
    public String hint;
    public String desc;
    public String unit;
    /**
     * Text that holders display and return; a select grid joins several option texts with commas.
     */
    public String value;
    public String orgValue;
    public String defaultValue;
    /**
     * 结构化的值 (id, JSONObject, 列表, 地址等)
     */
    public Object dataObj;
    public Object orgData;

    public boolean require;
    /**
     * false: 不可输入, 点击交给 formTextInputClickCallback
     */
    public boolean enableInput = true;
    public boolean needRightIcon = true;
    public boolean needCheckSave = true;
    /**
     * Select grid: true allows several selections, false keeps at most one.
     */
    public boolean needMulitChoose;
    /**
     * 上方留间距
     */
    public boolean needMarginTop;
    public boolean visible = true;
    /**
     * When true, typing does not overwrite value; value stays as set by code.
     */
    public boolean usedValueFull;
    /**
     * When true and value is empty, text and radio items display defaultValue.
     */
    public boolean isSave;

    /**
     * 2: 数字键盘
     */
    public int showInputType;
    /**
     * Positive values cap typing in single-line inputs; 0 means no limit.
     */
    public int maxLength;
    /**
     * Ascending order key, used only when the group has enableSort.
     */
    public int sort;
    /**
     * 身份分组: 0 通用, 1 身份证, 2 护照
     */
    public int groupId;

    public List<ChooseFilterItemData> checkItems;
    /**
     * tag_flow 项点击后显示的表单项
     */
    public List<FormItemData> tagList;
    public FormItemData relativeFormItem;
    public FormItemData preFormItemData;
    public FormGroupItemData formGroupItemData;
    public TextView inputTextView;

    public IFormItemValueSetting formItemValueSetting;
    public IFormItemDataFull formItemDataFull;
    public IFormQueryDictionary formQueryDictionary;
    public IFormAddCustomLabel formAddCustomLabel;
    public IFormTextInputClickCallback formTextInputClickCallback;
    public IFormTextInputSettingCallback formTextInputSettingCallback;
    public IFormTextInputTextChangeCallback formTextInputTextChangeCallback;
    public IFormTextInputCheckDataValid formTextInputCheckDataValid;
    public IFormItemVisible formItemVisible;
    public IFormCustomHolder formCustomHolder;
    public IFormItemDelete formItemDelete;
    public IFormItemValueDelete formItemValueDelete;

    // 以下由表单项视图设置
    public IFormRefreshData formItemRefreshData;
    public IFormItemGetValue formItemGetValue;
}
