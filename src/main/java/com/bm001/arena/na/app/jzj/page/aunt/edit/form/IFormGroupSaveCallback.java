package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import com.alibaba.fastjson.JSONObject;

/**
 * 保存结束; data 为保存后的家政员 (JSON), 未保存时为 null
 */
public interface IFormGroupSaveCallback {
    void saveFinish(JSONObject data);
}
