package com.bm001.arena.na.app.base.page.common.bean;

import java.util.List;

/**
 * Credit report of an ID card (/b/report/queryCreditByIdCard).
 */
public class AuntCreditReport {
    public List<AuntCreditReportCommon> apiBillPoList;
}
