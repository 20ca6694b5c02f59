/*
 * A route node of the home first page menu; routeList holds child routes of this same type, so
 * routes can nest into a tree.
 */
package com.bm001.arena.na.app.jzj.bean;

import java.util.List;

public class HomeFirstPageMenuRoute {
    public String title;
    public String picTitle;
    public String bgPic;

    public int displayMode;
    public String routePic;
    public String routePath;
    public String richTextId;
    public List<HomeFirstPageMenuRoute> routeList;
}
