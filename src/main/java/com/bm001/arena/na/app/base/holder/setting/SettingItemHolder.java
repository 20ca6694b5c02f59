/*
 * Binds one SettingItemData to a settings row. The row's views are looked up once in
 * initViewConfig. refreshView shows or hides the group gap and the bottom line from the two group
 * flags. A tap on the row runs the item's action.
 */
package com.bm001.arena.na.app.base.holder.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.service.layer.rn.RNService;

/**
 * 设置页面的一行：左边标题，右边说明；点击执行 click，没有 click 时打开 path 对应的 RN 页面。
 */
public class SettingItemHolder extends BaseHolder<SettingItemData> {
    private View mVGroupGap;
    private View mVBottomLine;
    private TextView mTvLeftText;
    private TextView mTvRightText;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_setting_item;
    }

    @Override
    protected void initViewConfig() {
        mVGroupGap = $(R.id.v_group_gap);
        mVBottomLine = $(R.id.v_bottom_line);
        mTvLeftText = $(R.id.tv_left_text);
        mTvRightText = $(R.id.tv_right_text);
        $(R.id.ll_setting_item).setOnClickListener(v -> onItemClick());
    }

    @Override
    public void refreshView() {
        // groupStart adds the gap above the row; GONE takes the view out of the layout instead of
        // leaving blank space.
        mVGroupGap.setVisibility(data.groupStart ? View.VISIBLE : View.GONE);
        mVBottomLine.setVisibility(data.groupEnd ? View.GONE : View.VISIBLE);
        mTvLeftText.setText(data.leftText);
        mTvRightText.setText(data.rightText);
    }

    private void onItemClick() {
        if (data == null) {
            return;
        }
        // click takes priority over path; an item with neither, or with an empty path, does
        // nothing on a tap.
        if (data.click != null) {
            data.click.run();
        } else if (!TextUtils.isEmpty(data.path)) {
            RNService.open("rn://" + data.path, null, data.param);
        }
    }
}
