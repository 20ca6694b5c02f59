/*
 * Item kinds; FormItemHolder.create maps each to a holder class, with input as the fallback.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

/**
 * 表单项类型, 决定由哪个 FormItemHolder 展示
 */
public enum FormItemTypeEnum {
    input,
    input_desc,
    select_grid,
    switch_btn,
    train,
    family_member,
    tag_flow,
    head_photo,
    custom,
    photo_or_video
}
