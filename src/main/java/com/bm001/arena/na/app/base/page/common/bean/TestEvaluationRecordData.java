package com.bm001.arena.na.app.base.page.common.bean;

/**
 * An appraisal record of an aunt; shown only with showFlag 1.
 */
public class TestEvaluationRecordData {
    public Integer showFlag;
}
