package com.bm001.arena.na.app.base.bean;

import com.bm001.arena.na.app.base.bean.home.HomeAppItem;

import java.util.List;

/**
 * Extra workspace menu group configured for an app (appConfigName empty or "partner_main" applies here).
 */
public class WorkspaceCustomMenuConfig {
    public String appConfigName;
    public String groupName;
    public List<HomeAppItem> menuItems;
}
