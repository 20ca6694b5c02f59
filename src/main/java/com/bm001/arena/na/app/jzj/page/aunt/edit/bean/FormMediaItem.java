/*
 * One entry in a media grid; the same type is used for the trailing add button.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.bean;

/**
 * 表单中的一张照片或一段视频
 */
public class FormMediaItem {
    public String url;
    public boolean isVideo;
    /**
     * 列表末尾的 "+" 按钮
     */
    public boolean isAddBtn;
    /**
     * 本地文件, 保存前需要上传
     */
    public boolean needUpload;
}
