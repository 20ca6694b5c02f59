/*
 * One popup menu row. An empty or unparseable iconColor falls back to white, and a null onClick
 * means a tap only closes the menu.
 */
package com.bm001.arena.support.choose.config;

/** 弹出菜单的一项：图标码、名称、点击动作 */
public class SelectMenuItemData {
    public String name;
    public String iconFontCode;
    public String iconColor;
    public Runnable onClick;

    public SelectMenuItemData(String name, String iconFontCode, Runnable onClick) {
        this.name = name;
        this.iconFontCode = iconFontCode;
        this.onClick = onClick;
    }
}
