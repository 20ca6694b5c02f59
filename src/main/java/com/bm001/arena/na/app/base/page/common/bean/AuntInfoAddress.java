package com.bm001.arena.na.app.base.page.common.bean;

/**
 * An aunt's address; location is [longitude, latitude].
 */
public class AuntInfoAddress {
    public String province;
    public String city;
    public String district;
    public String address;
    public String[] location;

    /**
     * The display text: province, city, district and street address run together.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{province, city, district, address}) {
            if (part != null && !part.isEmpty() && text.indexOf(part) < 0) {
                text.append(part);
            }
        }
        return text.toString();
    }
}
