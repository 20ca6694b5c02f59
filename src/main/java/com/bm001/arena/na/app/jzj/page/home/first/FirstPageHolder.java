/*
 * Builds the home first page from a head area, which holds a FirstPageHeadHolder, and a vertical
 * container of menu groups. Setting up the views starts the menu request. Its reply goes to
 * renderMenu, which gives the whole data to the head holder, numbers the items of the first group
 * and adds one FirstPageMenuGroupHolder per group. The lazy-loading hooks do no work.
 */
package com.bm001.arena.na.app.jzj.page.home.first;

import android.widget.LinearLayout;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageData;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuGroup;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuItem;
import com.bm001.arena.na.app.jzj.http.api.IJZJBizService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class FirstPageHolder extends BaseHolder implements ILazyItem {
    private FirstPageHeadHolder mFirstPageHeadHolder;
    private LinearLayout mLlMenuContainer;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_first_page;
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llHeadContainer = $(R.id.ll_head_container);
        mLlMenuContainer = $(R.id.ll_menu_container);

        // The head holder is created before the request starts, because renderMenu calls setData
        // on it.
        mFirstPageHeadHolder = new FirstPageHeadHolder();
        llHeadContainer.addView(mFirstPageHeadHolder.getRootView());

        // 拉取首页数据
        queryFirstPageMenu();
    }

    private void queryFirstPageMenu() {
        try {
            // An empty map is sent as the request body. The reply is delivered on the main thread
            // because it changes views, and errors thrown while building the call are ignored.
            RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                    .queryFirstPageMenu(RetrofitServiceManager.getInstance().getRequestBody(new HashMap<>()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<HomeFirstPageData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<HomeFirstPageData> response) {
                            if (response == null || response.data == null) {
                                return;
                            }

                            renderMenu(response.data);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    private void renderMenu(HomeFirstPageData data) {
        mFirstPageHeadHolder.setData(data);

        // Clearing first means a later reply replaces the groups instead of adding to them.
        mLlMenuContainer.removeAllViews();
        // 第一组菜单加上序号
        try {
            // A missing group list, an empty list, or a first group without items throws here and
            // is caught. Numbering is then skipped, but any groups that exist are still drawn. The
            // order is the position with a leading zero: the first item gets "01" and the second
            // gets "02".
            List<HomeFirstPageMenuItem> itemList = data.itemList.get(0).itemList;
            for (int i = 0; i < itemList.size(); i++) {
                HomeFirstPageMenuItem item = itemList.get(i);
                item.order = "0" + (i + 1);
            }
        } catch (Exception ignored) {
        }
        // Data without a group list leaves the menu empty.
        if (data.itemList == null) {
            return;
        }
        for (HomeFirstPageMenuGroup group : data.itemList) {
            FirstPageMenuGroupHolder firstPageMenuGroupHolder = new FirstPageMenuGroupHolder();
            mLlMenuContainer.addView(firstPageMenuGroupHolder.getRootView());
            firstPageMenuGroupHolder.setData(group);
        }
    }

    @Override
    public LazyConfig isNeedLazy() {
        return null;
    }

    @Override
    public void lazy() {
    }

    @Override
    public void refreshView() {
    }
}
