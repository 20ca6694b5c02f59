package com.bm001.arena.na.app.jzj.page.aunt.edit.holder;

/**
 * 选择了照片要移到的相册
 */
public interface IChooseMovePhotoCallback {
    /**
     * @param title 相册名称 (AuntPhotoVideo.mNameToTypeMapping 的键)
     */
    public void choosePhoto(String title);
}
