/*
 * Plain shop data holder; the logo URL and shop code also have getters, and the other fields are
 * read directly.
 */
package com.bm001.arena.na.app.base.bean.user;

/**
 * The employee's current shop.
 */
public class MainShop {
    public String id;
    public String name;
    public String logoUrl;
    public String shopCode;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShopCode() {
        return shopCode;
    }
}
