package com.bm001.arena.na.app.base.page.common.bean;

/**
 * Data of the app's runtime notification (/b/notice/queryData): whether to show it, and its text.
 */
public class AppRuntimeNotificationData {
    public boolean show;
    public String title;
    public String content;
}
