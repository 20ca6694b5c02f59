package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 用数据填充分组, key: auntInfo / IdCardInfo / passportInfo / fullShow
 */
public interface IFormGroupFullData {
    void fullData(String key, Object data);
}
