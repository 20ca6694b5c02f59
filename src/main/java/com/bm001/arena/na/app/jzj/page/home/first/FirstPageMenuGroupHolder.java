/*
 * Renders one menu group. Its title picture is loaded with Glide, then each item in the group gets
 * its own FirstPageMenuGroupMenuHolder, stacked in the group container.
 */
package com.bm001.arena.na.app.jzj.page.home.first;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuGroup;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuItem;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;

public class FirstPageMenuGroupHolder extends BaseHolder<HomeFirstPageMenuGroup> {
    private ImageView mIvTitle;
    private LinearLayout mLlGroupContainer;

    private RecyclerViewAdapter mAdapter;


    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_first_page_group;
    }

    @Override
    protected void initViewConfig() {
        mIvTitle = $(R.id.iv_title);
        mLlGroupContainer=findViewById(R.id.ll_group_container);

    }

    @Override
    public void refreshView() {
        Glide.with(UIUtils.getContext()).load(data.picTitle).into(mIvTitle);

        mLlGroupContainer.removeAllViews();
        if(data.itemList!=null && !data.itemList.isEmpty()){
            // isLast removes the bottom padding of an item in FirstPageMenuGroupMenuHolder. With
            // three items only the third is flagged here, and the flag stays on the item data. An
            // item titled "更多成交" is flagged too, so it also loses the padding wherever it sits in
            // the group.
            data.itemList.get(data.itemList.size()-1).isLast=true;
            for (HomeFirstPageMenuItem homeFirstPageMenuItem : data.itemList) {
                FirstPageMenuGroupMenuHolder holder=new FirstPageMenuGroupMenuHolder(mLlGroupContainer);
                mLlGroupContainer.addView(holder.getRootView());

                if ("更多成交".equals(homeFirstPageMenuItem.title)){
                    homeFirstPageMenuItem.isLast=true;
                }
                holder.setData(homeFirstPageMenuItem);
            }
        }
    }
}
