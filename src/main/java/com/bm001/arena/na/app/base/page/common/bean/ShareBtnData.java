package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A button of the aunt share sheet; type: 1 WeChat, 2 Moments, 5 copy link, 6 SMS, 8 WeCom.
 */
public class ShareBtnData {
    /** drawable id */
    public int icon;
    public String name;
    public int type;
    public String desc;
    public boolean newFlag;
    /** 0 = default colour */
    public int descColor;

    public ShareBtnData(int icon, String name, int type, String desc, boolean newFlag) {
        this(icon, name, type, desc, newFlag, 0);
    }

    public ShareBtnData(int icon, String name, int type, String desc, boolean newFlag, int descColor) {
        this.icon = icon;
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.newFlag = newFlag;
        this.descColor = descColor;
    }
}
