/*
 * Receives the option just added; FormSelectGridHolder ignores a null result.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import com.bm001.arena.support.choose.config.ChooseFilterItemData;

/**
 * 自定义选项已添加
 */
public interface IFormAddCustomLabelCallback {
    void addFinish(ChooseFilterItemData addResult);
}
