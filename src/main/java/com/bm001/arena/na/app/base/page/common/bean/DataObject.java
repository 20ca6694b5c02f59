package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A reply that carries only the id of what was created.
 */
public class DataObject {
    public String id;
}
