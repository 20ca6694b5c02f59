/*
 * Only type "input" is acted on; a maxInputLength above zero caps the typed length.
 */
package com.bm001.arena.support.choose.config;

/** 选择框中值为 matchValue 的选项的处理方式；type "input" = 弹出输入框新增一项 */
public class CustomDataHandlerConfig {
    public String type;
    public String matchValue;
    public String title;
    public String desc;
    public String placeholder;
    public int maxInputLength;
}
