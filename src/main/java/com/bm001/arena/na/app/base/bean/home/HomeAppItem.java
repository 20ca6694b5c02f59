package com.bm001.arena.na.app.base.bean.home;

/**
 * A menu entry: name, colour, icon-font code (e.g. "0xe92c") and route.
 */
public class HomeAppItem {
    public String name;
    public String color;
    public String icon;
    public String path;
}
