/*
 * One share panel button; its icon loads only when non-empty, and a tap shares shareContentData.
 */
package com.bm001.arena.support.choose.share;

/** 分享面板上的一个按钮：名称、图标网址、分享内容 */
public class ShareBtnData {
    public String name;
    public String icon;
    public ShareContentData shareContentData;
}
