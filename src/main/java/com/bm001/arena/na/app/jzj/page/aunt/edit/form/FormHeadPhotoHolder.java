/*
 * Shows the head photo item: the image and hint follow data.value, and tapping the row offers
 * camera or album and stores the first returned entry as the new value. It never fails validation,
 * even when the item is required.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.service.media.MediaSupportHelper;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bumptech.glide.Glide;

/**
 * 头像: 点击拍照或从相册选择; 值为头像地址 (本地文件在保存前上传)
 */
public class FormHeadPhotoHolder extends FormItemHolder {

    private ImageView mIvHeadPhoto;
    private TextView mTvHint;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_head_photo;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mIvHeadPhoto = $(R.id.iv_head_photo);
        mTvHint = $(R.id.tv_hint);
        getRootView().setOnClickListener(v -> ChooseSupportHelper.chooseMenu(new String[]{"拍照", "从相册选择"}, menu -> {
            // The album is used only when that exact menu text was picked; any other choice goes
            // to the camera.
            MediaSupportHelper.selectImageOrPhoto("从相册选择".equals(menu), false, 1, list -> {
                // An empty or null result leaves the old value and image unchanged.
                if (list != null && !list.isEmpty()) {
                    data.value = list.get(0);
                    refreshFormData();
                }
            });
        }));
    }

    @Override
    public void refreshView() {
        super.refreshView();
        refreshFormData();
    }

    @Override
    public void refreshFormData() {
        mTvHint.setText(TextUtils.isEmpty(data.value) ? "点击上传头像" : "点击更换头像");
        if (!TextUtils.isEmpty(data.value)) {
            // Glide takes the value as given, so either a remote address or a local file path can
            // be displayed.
            Glide.with(mIvHeadPhoto.getContext()).load(data.value).into(mIvHeadPhoto);
        } else {
            mIvHeadPhoto.setImageResource(R.drawable.aunt_edit_head_default);
        }
    }

    @Override
    public String getFormItemValue() {
        return data.value;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
