package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A domestic job category.
 */
public class JobType {
    public String id;
    public String name;
}
