/*
 * Receives the chosen date formatted with the picker's pattern, plus its epoch milliseconds as a
 * string.
 */
package com.bm001.arena.support.choose.callback;

/** 时间选择结果：text 为按格式显示的文字，timeStamp 为毫秒时间戳 */
public interface IChooseTimeCallback {
    public void selected(String text, String timeStamp);
}
