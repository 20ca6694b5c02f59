/*
 * Passport details from recognition; every field, including dates and sex, is text.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.bean;

/**
 * 护照识别信息, 日期为毫秒时间戳文本
 */
public class PassportInfo {
    public String imgUrl;
    public String birthday;
    public String name;
    public String nationality;
    public String no;
    public String signUnit;
    public String signBeginDate;
    public String expireDate;
    /**
     * "1" 男 / "2" 女
     */
    public String sex;
}
