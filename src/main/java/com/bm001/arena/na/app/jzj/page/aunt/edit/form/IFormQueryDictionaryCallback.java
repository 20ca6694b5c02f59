/*
 * Receives the option list as ChooseFilterItemData entries once the dictionary query completes.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import com.bm001.arena.support.choose.config.ChooseFilterItemData;

import java.util.List;

/**
 * 可选项查询结果
 */
public interface IFormQueryDictionaryCallback {
    void finish(List<ChooseFilterItemData> dataList);
}
