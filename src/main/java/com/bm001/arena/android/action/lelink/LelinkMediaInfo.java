package com.bm001.arena.android.action.lelink;

/**
 * A media entry handed as JSON to the player / screen-cast page /nativeAction/Lelink.
 */
public class LelinkMediaInfo {
    public String url;
    public String title;
    public String desc;

    public LelinkMediaInfo() {
    }

    public LelinkMediaInfo(String url, String title, String desc) {
        this.url = url;
        this.title = title;
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
