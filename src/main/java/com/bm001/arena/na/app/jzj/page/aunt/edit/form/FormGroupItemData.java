/*
 * Mutable holder for one form group: its ordered items, save flags, loaded source data and
 * callbacks, plus the refresh hooks that AuntEditFormHolder fills in when it builds the group's
 * view.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单的一个分组 (编辑家政员的一步)
 */
public class FormGroupItemData {
    public String name;
    /**
     * 底部按钮文字: "下一步" / "保存"
     */
    public String pageBtnName;
    public List<FormItemData> mFormItemDataList = new ArrayList<>();
    /**
     * true: 新增家政员 (尚未保存过)
     */
    public boolean isSave;
    /**
     * 分组内容与服务端一致
     */
    public boolean saveFlag;
    /**
     * 加载的原始数据 (AuntInfo / AuntInfoFamilyMember)
     */
    public Object orgData;
    /**
     * When true, items are shown by ascending FormItemData.sort instead of list order.
     */
    public boolean enableSort;
    /**
     * 身份: 1 身份证, 2 护照
     */
    public int usedGroupId = 1;
    public JSONObject otherValues = new JSONObject();

    public IFormGroupFullData formGroupFullData;
    public IFormGroupCheckSave formGroupCheckSave;
    public IFormGroupSaveFullData formGroupSaveFullData;
    public IFormSave formSave;

    // 以下由分组视图设置
    public IFormRefreshData formRefreshData;
    public IFormGroupRefreshItemShow formGroupRefreshItemShow;
    public IFormGroupRefreshItemSort formGroupRefreshItemSort;
    public AuntEditFormHolder auntEditFormHolder;
}
