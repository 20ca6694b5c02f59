package com.bm001.arena.na.app.jzj.bean;

import java.util.List;

/**
 * The home first-page configuration: the banner picture and the menu groups.
 */
public class HomeFirstPageData {

    public String banner;
    public List<HomeFirstPageMenuGroup> itemList;
}
