/*
 * Builds the aunt list page: a search entry that opens JZJPubSearchActivity, and a paged list of
 * AuntInfo rows fetched from "/b/aunt/list". The list holder is created in initViewConfig but is
 * attached to mFlListContainer only when lazy() runs. Rows are AuntListItemHolder instances with
 * no show control and default public fields.
 */
package com.bm001.arena.na.app.jzj.page.home.aunt;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.search.JZJPubSearchActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿姨管理列表: the shop's aunts page by page, with a search entry on top. A row opens the
 * aunt's detail page.
 */
public class AuntHolder extends BaseHolder<Object> implements ILazyItem {
    private final Activity mActivity;
    private LinerListHolder<AuntInfo> mListHolder;
    private FrameLayout mFlListContainer;

    public AuntHolder(Activity activity) {
        super();
        mActivity = activity;
        // Called here after mActivity is assigned, which matches childCallInitHolder returning
        // true; the search click listener reads mActivity.
        initHolder(null);
        // Makes the page fill its parent in both directions.
        getRootView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_list;
    }

    @Override
    protected void initViewConfig() {
        mFlListContainer = $(R.id.fl_list_container);
        $(R.id.ll_search_entry).setOnClickListener(v ->
                mActivity.startActivity(new Intent(mActivity, JZJPubSearchActivity.class)));
        mListHolder = new LinerListHolder<AuntInfo>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                // A null show control means no chosen mark, and the choose button stays hidden
                // because mShowBottomBtn defaults to false.
                return new AuntListItemHolder(parent, null);
            }

            @Override
            protected int getSpacing() {
                return UIUtils.getDip10();
            }

            @Override
            protected List doLoadMoreTask(int pageNo) {
                JSONObject params = new JSONObject();
                // The list counts pages from 1, the server from 0.
                params.put("pageNum", pageNo - 1);
                params.put("pageSize", getOneScreentDataSize());
                SimpleResponseData<AuntInfo> data = BizNetworkHelp.getInstance()
                        .postHttp("/b/aunt/list", params, AuntInfo.class, true);
                // A missing response or list yields an empty page, and the earlier total is left
                // unchanged.
                if (data == null || data.dataList == null) {
                    return new ArrayList<AuntInfo>(0);
                }
                // The total is updated only from a response that carried a list.
                setDataTotal(data.totalCount);
                return data.dataList;
            }
        };
    }

    @Override
    public void refreshView() {
    }

    @Override
    public LazyConfig isNeedLazy() {
        return null;
    }

    /**
     * Attaching the list starts its first page.
     */
    @Override
    public void lazy() {
        // Guarded so repeated lazy() calls attach the list only once; adding a view that already
        // has a parent throws IllegalStateException.
        if (mListHolder.getRootView().getParent() == null) {
            mFlListContainer.addView(mListHolder.getRootView());
        }
    }
}
