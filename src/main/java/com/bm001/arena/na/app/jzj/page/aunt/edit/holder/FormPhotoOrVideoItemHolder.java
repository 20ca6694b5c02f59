/*
 * Binds one cell of a media grid from a FormMediaItem. An add-button cell shows only the add
 * label, and other cells show the image loaded from url plus, for videos, the video mark. The
 * adapter position is stored in mItemIndex on each bind.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bumptech.glide.Glide;

/**
 * 照片/视频网格的一格: 缩略图, 视频标记, 或末尾的 "+" 按钮
 */
public class FormPhotoOrVideoItemHolder extends RecyclerBaseViewHolder<FormMediaItem> {

    /**
     * 在列表中的位置 (绑定时更新)
     */
    int mItemIndex;

    private final FormPhotoOrVideoHolder mOwner;
    private ImageView mIvImage;
    private TextView mTvVideo;
    private TextView mTvAdd;

    public FormPhotoOrVideoItemHolder(ViewGroup parent, FormPhotoOrVideoHolder owner) {
        super(parent);
        mOwner = owner;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_photo_or_video_item;
    }

    @Override
    protected void initViewConfig() {
        mIvImage = $(R.id.iv_image);
        mTvVideo = $(R.id.tv_video);
        mTvAdd = $(R.id.tv_add);
    }

    @Override
    protected void showView() {
        // Read on every bind because a recycled holder can move to another position.
        mItemIndex = getViewHolder().getAdapterPosition();
        if (data.isAddBtn) {
            mTvAdd.setVisibility(View.VISIBLE);
            mIvImage.setVisibility(View.GONE);
            mTvVideo.setVisibility(View.GONE);
            // Returns early, so no image is requested for the add-button cell.
            return;
        }
        mTvAdd.setVisibility(View.GONE);
        mIvImage.setVisibility(View.VISIBLE);
        mTvVideo.setVisibility(data.isVideo ? View.VISIBLE : View.GONE);
        // With an empty url no load is started, and the ImageView is left as it is.
        if (!TextUtils.isEmpty(data.url)) {
            Glide.with(mIvImage.getContext()).load(data.url).into(mIvImage);
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
