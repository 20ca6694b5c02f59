/*
 * Identity card details returned by the lookup or by card recognition; every field is text.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.bean;

/**
 * 身份证信息 (POST /core/idcard/getIdCardBaseInfo 或身份证识别)
 */
public class IdcardInfo {
    public String cardNo;
    public String imgUrl;
    public String name;
    /**
     * "男" / "女"
     */
    public String sex;
    public String age;
    /**
     * 不带 "族"
     */
    public String nation;
    public String province;
    public String city;
    public String birthday;
    public String chineseZodiac;
    public String constellation;
}
