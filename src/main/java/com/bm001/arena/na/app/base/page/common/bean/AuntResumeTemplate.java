package com.bm001.arena.na.app.base.page.common.bean;

/**
 * The shop's aunt resume template (/b/template/query).
 */
public class AuntResumeTemplate {
    public int templateId;
    public String name;
    public String themeColor;
}
