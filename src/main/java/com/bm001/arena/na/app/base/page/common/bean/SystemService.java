package com.bm001.arena.na.app.base.page.common.bean;

/**
 * The company's after-sales manager; wechat is the URL of the WeChat QR image.
 */
public class SystemService {
    public String id;
    public String name;
    public String headImg;
    public String wechat;
    public String wechatAcct;
    public String phone;
    public String jobNumber;
}
