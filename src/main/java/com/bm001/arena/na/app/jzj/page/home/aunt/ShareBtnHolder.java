/*
 * Binds one ShareBtnData entry into a list cell built from holder_share_btn. initViewConfig looks
 * up the views, and showView fills them from data on each bind. A tap anywhere on the cell hands
 * the bound data to the IShareCallback given at construction.
 */
package com.bm001.arena.na.app.jzj.page.home.aunt;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.na.app.base.page.common.bean.ShareBtnData;
import com.bm001.arena.support.choose.R;

public class ShareBtnHolder extends RecyclerBaseViewHolder<ShareBtnData> {
    /**
     * May be null, and then a tap on the cell does nothing.
     */
    private final IShareCallback mShareCallback;
    private ImageView mIvIcon;
    private TextView mTvNewFlag;
    private View mDescContainer;
    private TextView mTvDesc;
    private ImageView mIvDescBg;
    private TextView mTvName;


    public ShareBtnHolder(ViewGroup parent, IShareCallback shareCallback) {
        super(parent);

        mShareCallback = shareCallback;
    }

    @Override
    protected void showView() {
        mIvIcon.setImageResource(data.icon);
        // INVISIBLE rather than GONE keeps the space of the flag, so the layout does not shift
        // between items that have the flag and items that do not.
        mTvNewFlag.setVisibility(data.newFlag ? View.VISIBLE : View.INVISIBLE);
        mDescContainer.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(data.desc)) {
            mTvDesc.setText(data.desc);
        }

        // A descColor of 0 means no tint is applied to the description background.
        if (data.descColor != 0) {
            try {
                mIvDescBg.setColorFilter(data.descColor);
            } catch (Exception ignored) {
            }
        }
        mTvName.setText(data.name);

        // The listener reads the data field when the tap happens, so it always shares the item
        // that was bound most recently, not the one bound when the listener was created.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareCallback != null) {
                    mShareCallback.share(data);
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_share_btn;
    }

    @Override
    protected void initViewConfig() {
        mIvIcon = $(R.id.iv_icon);
        mTvNewFlag = $(R.id.tv_new_flag);
        mDescContainer = $(R.id.rl_desc_container);
        mTvDesc = $(R.id.tv_desc);
        mIvDescBg = $(R.id.iv_desc_bg);
        mTvName = $(R.id.tv_name);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
