package com.bm001.arena.na.app.base.bean;

/**
 * An ad: its picture, and the RN route (linkType "1", linkUrl JSON {route, id}) or web page ("2") a tap opens.
 */
public class AdvertisingData {
    public String id;
    public String imageUrl;
    public String linkUrl;
    public String linkType;
    public String topic;
    public String detailImage;
}
