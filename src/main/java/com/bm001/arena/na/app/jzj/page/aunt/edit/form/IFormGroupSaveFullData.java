/*
 * Single-method contract whose implementer writes group values into the given JSONObject.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import com.alibaba.fastjson.JSONObject;

/**
 * 把分组各项的值填入提交对象并返回它
 */
public interface IFormGroupSaveFullData {
    /**
     * Returns a JSONObject after the group's values have been written.
     */
    JSONObject saveFullData(JSONObject object, FormGroupItemData data);
}
