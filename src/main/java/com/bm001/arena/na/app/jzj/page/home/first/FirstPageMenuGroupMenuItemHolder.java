/*
 * Shows one menu route and opens its page when tapped. A route without sub-routes is a single
 * picture. With a title picture, both the title and the route picture are loaded and the route
 * picture is tappable. Without one, the route picture goes into the menu image, and that image is
 * tappable. A route with sub-routes shows its title and a one-row grid of nested holders of this
 * same class over a background picture. open passes the route path to RNService, along with the
 * rich text id when one is set.
 */
package com.bm001.arena.na.app.jzj.page.home.first;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuRoute;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class FirstPageMenuGroupMenuItemHolder extends RecyclerBaseViewHolder<HomeFirstPageMenuRoute> {
    private ImageView mIvTitle;
    private ImageView mIvRoutePic;
    private ImageView mIvMenu;
    private TextView mTvTitle;
    private View mLlTitleContainer;
    private RecyclerView mRvAppList;


    public FirstPageMenuGroupMenuItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_first_page_group_menu_item;
    }

    @Override
    protected void initViewConfig() {
        mIvTitle = $(R.id.iv_title);
        mIvRoutePic = $(R.id.iv_route_pic);
        mIvMenu = $(R.id.iv_menu);
        mTvTitle = $(R.id.tv_menu_title);
        mLlTitleContainer = findViewById(R.id.ll_title_container);
        mRvAppList = findViewById(R.id.rl_menu_list);
    }

    @Override
    protected void showView() {
        // A null sub-route list and an empty one both take the single-picture branch.
        if (data.routeList == null || data.routeList.isEmpty()) {
            if (!TextUtils.isEmpty(data.picTitle)) {
                Glide.with(UIUtils.getContext()).load(data.picTitle).into(mIvTitle);
                Glide.with(UIUtils.getContext()).load(data.routePic).into(mIvRoutePic);
                // The lambda reads the data field when the tap happens, so it opens the route that
                // was bound most recently.
                mIvRoutePic.setOnClickListener(v -> open(data));
                mLlTitleContainer.setVisibility(View.GONE);
            } else {
                Glide.with(UIUtils.getContext()).load(data.routePic).into(mIvMenu);
                mIvMenu.setOnClickListener(v -> open(data));
            }
        } else {
            mTvTitle.setText(data.title);

            // There is one column per sub-route, so all sub-routes sit in one row, and each cell
            // fills the width of its column and wraps its height.
            GridLayoutManager layoutManager = new GridLayoutManager(UIUtils.getContext(), data.routeList.size()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            mRvAppList.setLayoutManager(layoutManager);
            mRvAppList.setNestedScrollingEnabled(false);


            RecyclerViewAdapter adapter = new RecyclerViewAdapter(data.routeList, false, null, 0, null) {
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
            mRvAppList.setAdapter(adapter);

            // The gap between columns is eight tenths of getDip10(), truncated to int: a value of
            // 30 gives 24.
            mRvAppList.addItemDecoration(new GridSpacingItemDecoration(data.routeList.size(), (int) (UIUtils.getDip10() * 0.8), false));

            Glide.with(UIUtils.getContext()).load(data.bgPic).into(mIvMenu);
        }
    }


    /**
     * params stays null unless the route has a rich text id. In that case it is a map with the
     * single key "id".
     */
    public static void open(HomeFirstPageMenuRoute homeFirstPageMenuRoute) {
        Map<String, Object> params = null;
        if (!TextUtils.isEmpty(homeFirstPageMenuRoute.richTextId)) {
            params = new HashMap<>();
            params.put("id", homeFirstPageMenuRoute.richTextId);
        }

        RNService.open(homeFirstPageMenuRoute.routePath, "", params);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
