package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A shop library entry (skill, certificate, label, source type); customFlag "1" = added by the shop.
 */
public class CompositeInfo {
    public String id;
    public String content;
    public String customFlag;
}
