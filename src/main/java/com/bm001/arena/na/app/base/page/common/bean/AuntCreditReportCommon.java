package com.bm001.arena.na.app.base.page.common.bean;

/**
 * One check of a credit report: itemId names the check, commonBo.checkResult 1 = passed.
 */
public class AuntCreditReportCommon {
    public int itemId;
    public CommonBo commonBo;

    public static class CommonBo {
        public int checkResult;
    }
}
