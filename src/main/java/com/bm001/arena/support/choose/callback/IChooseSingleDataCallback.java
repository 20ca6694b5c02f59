/*
 * Receives the tapped row's text once its single-choice dialog closes.
 */
package com.bm001.arena.support.choose.callback;

/** 单列选择结果：选中的文字 */
public interface IChooseSingleDataCallback {
    public void selected(String data);
}
