/*
 * SMS is chosen by platform alone. Other content goes out as a mini program share when shareType
 * equals BasisConfigConstant.ShareType.SP, and otherwise as a URL share. SharePopup runs
 * shareLaterCallback right after issuing the share, even after an SMS launch failure.
 */
package com.bm001.arena.support.choose.share;

/**
 * 分享内容。platform："WEIXIN"、"WEIXIN_CIRCLE"、"MSM"（短信）；shareType：4 网页链接，3 小程序。
 */
public class ShareContentData {
    public String platform;
    public int shareType;
    public String title;
    public String content;
    public String image;
    public String url;
    /** 小程序页面路径 */
    public String path;
    /** 小程序原始 id */
    public String userName;
    public int miniprogramType;
    /** 小程序分享失败时改用的内容 */
    public ShareContentData spSkipParam;
    /** 分享发出后执行 */
    public Runnable shareLaterCallback;
}
