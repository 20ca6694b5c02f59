package com.bm001.arena.na.app.base.page.common.bean;

import java.util.List;

/**
 * A security-assurance block of the aunt detail (type, title, passed flag, colour) with its credit rows.
 */
public class AuntSecurityAssuranceData {
    public int type;
    public String title;
    public boolean flag;
    public int color;
    public List<AuntCreditInfoData> auntCreditInfoDataList;

    public AuntSecurityAssuranceData(int type, String title, boolean flag, int color) {
        this.type = type;
        this.title = title;
        this.flag = flag;
        this.color = color;
    }
}
