/*
 * One titled group of home first page menu items, with an optional picture title.
 */
package com.bm001.arena.na.app.jzj.bean;

import java.util.List;

public class HomeFirstPageMenuGroup {

    public String title;
    public String picTitle;
    public List<HomeFirstPageMenuItem> itemList;
}
