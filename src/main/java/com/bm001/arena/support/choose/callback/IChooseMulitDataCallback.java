/*
 * Receives one value per picker column, in column order; an empty column gives "".
 */
package com.bm001.arena.support.choose.callback;

/** 多列选择结果：每列一个值 */
public interface IChooseMulitDataCallback {
    public void selected(String... values);
}
