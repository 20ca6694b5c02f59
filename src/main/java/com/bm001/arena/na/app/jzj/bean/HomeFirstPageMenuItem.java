/*
 * One home first page menu entry: title and alignment, display mode, a single route or a list of
 * routes, a last-item flag and an order value.
 */
package com.bm001.arena.na.app.jzj.bean;

import java.util.List;

public class HomeFirstPageMenuItem {
    public String title;
    public String picTitle;
    public String titleAlign;

    public int displayMode;
    public String routePic;
    public String routePath;
    public List<HomeFirstPageMenuRoute> routeList;

    public boolean isLast;

    public String order;
}
