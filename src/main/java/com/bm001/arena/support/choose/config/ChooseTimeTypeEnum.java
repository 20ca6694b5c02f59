/*
 * year_month hides the day wheel and fixes the day at 1; date shows all three wheels.
 */
package com.bm001.arena.support.choose.config;

/** 时间选择类型：年月日 / 年月 */
public enum ChooseTimeTypeEnum {
    date, year_month
}
