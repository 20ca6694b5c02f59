/*
 * One selectable option held as a text and value pair.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.bean;

public class AuntFormCommonOptionTypeItem {
    public String text;
    public String value;
}
