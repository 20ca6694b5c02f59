/*
 * Shows a single aunt as an avatar-only row in a RecyclerView list. The base holder inflates the
 * layout and calls initViewConfig to find the image view. showView then loads the avatar URL that
 * AuntListItemHolder.getAuntAvatar derives from the bound AuntInfo.
 */
package com.bm001.arena.na.app.jzj.page.aunt.choose;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntListItemHolder;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;

/**
 * @description 选择阿姨-头像列表条目Holder
 */
public class AuntChoosePreListItemHolder extends RecyclerBaseViewHolder<AuntInfo> {
    private ImageView mIvHeadPhoto;

    public AuntChoosePreListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_choose_pre_list_item;
    }

    @Override
    protected void initViewConfig() {
        mIvHeadPhoto = $(R.id.iv_head_photo);
    }

    @Override
    protected void showView() {
        // 头像
        Glide.with(UIUtils.getContext())
            .load(AuntListItemHolder.getAuntAvatar(data))
            .into(mIvHeadPhoto);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
