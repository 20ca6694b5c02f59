package com.bm001.arena.na.app.base.page.common.bean;

/**
 * One row of an aunt's credit check.
 */
public class AuntCreditInfoData {
    public String title;
    public String text;

    public AuntCreditInfoData(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
