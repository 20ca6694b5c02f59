package com.bm001.arena.na.app.base.page.common.bean;

/**
 * The company's software licence: saleType "1" = paid, expireTime epoch ms text, days left.
 */
public class CompanySoftVersion {
    public String saleType;
    public String expireTime;
    public String expireDayNum;
}
