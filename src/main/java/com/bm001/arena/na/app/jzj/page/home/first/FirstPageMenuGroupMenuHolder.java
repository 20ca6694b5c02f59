/*
 * Shows one menu item of a group: an optional order prefix and title, bottom padding decided by
 * isLast, and the routes of the item. With displayMode 2 the routes go into a grid recycler with
 * one column per route. In any other mode each route becomes a FirstPageMenuGroupMenuItemHolder
 * added to a linear container, and an item without routes is shown as a single route built from
 * its own picture and path fields.
 */
package com.bm001.arena.na.app.jzj.page.home.first;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuItem;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuRoute;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;

public class FirstPageMenuGroupMenuHolder extends RecyclerBaseViewHolder<HomeFirstPageMenuItem> {
    private View mLlTitleContainer;
    private RecyclerView mRvAppList;
    private RecyclerViewAdapter mAdapter;
    private LinearLayout mLlMenuContainer;
    private TextView mTvOrder;
    private TextView mTvTitle;

    public FirstPageMenuGroupMenuHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_first_page_group_menu;
    }

    @Override
    protected void initViewConfig() {
        mLlTitleContainer = findViewById(R.id.ll_title_container);
        mRvAppList = findViewById(R.id.rl_menu_list);
        mLlMenuContainer = $(R.id.ll_menu_container);
        mTvOrder = $(R.id.tv_order);
        mTvTitle = $(R.id.tv_title);
    }

    @Override
    protected void showView() {
        if (!TextUtils.isEmpty(data.order)) {
            mTvOrder.setVisibility(View.VISIBLE);
            // The trailing space separates the order from the title, as in "01 ".
            mTvOrder.setText(data.order + " ");
        } else {
            mTvOrder.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.title)) {
            mLlTitleContainer.setVisibility(View.VISIBLE);
            mTvTitle.setText(data.title + " ");
        } else {
            mLlTitleContainer.setVisibility(View.GONE);
        }

        // An item that is not last gets getDip10() of bottom padding as a gap before the next
        // item, and the last item gets none. Both branches set the padding, so a rebind never
        // keeps the earlier value.
        if (!data.isLast) {
            mHolderRootView.setPadding(0, 0, 0, UIUtils.getDip10());
        } else {
            mHolderRootView.setPadding(0, 0, 0, 0);
        }

        // Cleared first so a rebind replaces the route rows instead of adding to them.
        mLlMenuContainer.removeAllViews();
        // 样式二 displayMode == 2 时使用列表渲染
        if (data.displayMode == 2) {
            // The span count equals the route count, so all routes sit in one row: four routes
            // give four equal columns. Each cell defaults to the full width of its column and
            // wraps its height. This branch expects routeList to be set.
            GridLayoutManager layoutManager = new GridLayoutManager(UIUtils.getContext(), data.routeList.size()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            mRvAppList.setLayoutManager(layoutManager);
            // Nested scrolling is turned off so the grid does not scroll inside the page that
            // holds it.
            mRvAppList.setNestedScrollingEnabled(false);

            // The adapter builds each cell as a FirstPageMenuGroupMenuItemHolder, and the custom
            // holder hook returns null.
            mAdapter = new RecyclerViewAdapter(data.routeList, false, null, 0, null) {
                @Override
                protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                    FirstPageMenuGroupMenuItemHolder firstPageMenuItemHolder = new FirstPageMenuGroupMenuItemHolder(parent);
                    return firstPageMenuItemHolder.getViewHolder();
                }

                @Override
                protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                    return null;
                }
            };
            mRvAppList.setAdapter(mAdapter);
        } else {
            // 无 routeList 时，用自身数据构造一个放到 list 里渲染
            if (data.routeList == null) {
                // The built list is stored on the item data, so a later bind finds it and does not
                // build it again.
                data.routeList = new ArrayList<>(1);
                HomeFirstPageMenuRoute route = new HomeFirstPageMenuRoute();
                route.picTitle = data.picTitle;
                route.routePath = data.routePath;
                route.routePic = data.routePic;

                data.routeList.add(route);
            }

            if (data.routeList != null) {
                for (HomeFirstPageMenuRoute homeFirstPageMenuRoute : data.routeList) {
                    FirstPageMenuGroupMenuItemHolder firstPageMenuGroupMenuItemHolder = new FirstPageMenuGroupMenuItemHolder(mLlMenuContainer);
                    mLlMenuContainer.addView(firstPageMenuGroupMenuItemHolder.getRootView());
                    firstPageMenuGroupMenuItemHolder.setData(homeFirstPageMenuRoute);
                }
            }
        }

    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
