/*
 * Paged list that owns its root view. Pages come from doLoadMoreTask on a background pool and are
 * applied on the main thread: page 1 replaces the rows and later pages append. Loading starts at
 * the first attach or at autoRefreshList, and further pages load when the user scrolls near the
 * end while mHasMore is true. A generation counter, raised by every page-1 load and by
 * partialRefresh, drops results that arrive late.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表（自带根视图）：根视图第一次显示时加载第 1 页，滚到底部加载下一页，直到达到
 * setDataTotal 给出的总数（未给总数时，一页不满 getOneScreentDataSize() 即为最后一页）；
 * 支持下拉刷新和空数据提示。doLoadMoreTask 在后台线程执行，结果回到主线程显示。
 */
public abstract class LinerListHolder<T> {

    /**
     * Shared with the adapter by reference, so any change made to it needs refreshAdapter before
     * it shows.
     */
    private final List<T> mData = new ArrayList<>();
    private final FrameLayout mRootView;
    private final PullRefreshLayout mPullRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final TextView mEmptyView;
    private RecyclerViewAdapter mAdapter;

    /** 已加载到的页码，0 = 未加载 */
    private int mPageNo;
    /**
     * -1 means the server total is unknown. This field and mOffsetSize are volatile because
     * doLoadMoreTask may set them on the background thread while the main thread reads them.
     */
    private volatile int mDataTotal = -1;
    private volatile int mOffsetSize;
    /**
     * True from a request until its result is applied; checkLoadMore waits on it so that scrolling
     * does not start a second next-page request.
     */
    private boolean mLoading;
    private boolean mHasMore = true;
    private boolean mFirstLoadStarted;
    /** 每次刷新加一，丢弃过期的加载结果 */
    private int mLoadGeneration;

    public LinerListHolder() {
        mRootView = new FrameLayout(UIUtils.getContext());
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView = new RecyclerView(UIUtils.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
        mPullRefreshLayout = new PullRefreshLayout(UIUtils.getContext());
        mPullRefreshLayout.setContent(mRecyclerView);
        // A finished pull reloads page 1 without calling setRefreshing again, because the layout
        // already shows the refreshing header.
        mPullRefreshLayout.setOnRefresh(() -> startLoad(1, false));
        mRootView.addView(mPullRefreshLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mEmptyView = new TextView(UIUtils.getContext());
        mEmptyView.setText("暂无数据");
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(0xFF999999);
        mEmptyView.setPadding(0, UIUtils.getDip10() * 10, 0, 0);
        mEmptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
        // 子类的设置方法（isEnableDownPull、getOtherItemList 等）可能依赖子类字段，推迟到第一次显示时读取
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!mFirstLoadStarted) {
                    mFirstLoadStarted = true;
                    setupAndLoad();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void ensureAdapter() {
        if (mAdapter != null) {
            return;
        }
        mRecyclerView.setBackgroundColor(getListBGColor());
        mPullRefreshLayout.setEnablePull(isEnableDownPull());
        // Subclass settings are read only here, once, so changing isEnableUpPush or
        // getOtherItemList later has no effect on this adapter.
        mAdapter = new RecyclerViewAdapter(mData, isEnableUpPush(), mEmptyView, getSpacing(), getOtherItemList()) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder holder = getListItemHolder(parent);
                holder.setListViewHolder(LinerListHolder.this);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customHolder) {
                return null;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupAndLoad() {
        ensureAdapter();
        DataCacheConfig cacheConfig = loadCacheConfig();
        if (cacheConfig != null && cacheConfig.mNeedReadCache) {
            showCache(cacheConfig);
        }
        startLoad(1, false);
    }

    private void showCache(DataCacheConfig cacheConfig) {
        try {
            String json = CacheApplication.getInstance().loadSingleDBCache(cacheConfig.mCacheKey, String.class);
            if (json != null && json.length() != 0) {
                // Parsed as an array of mItemClass; a read or parse error leaves the current rows
                // as they were.
                List cached = JSON.parseArray(json, cacheConfig.mItemClass);
                mData.clear();
                mData.addAll(cached);
                refreshAdapter();
            }
        } catch (Exception ignored) {
            // 缓存读不出来时直接等网络数据
        }
    }

    private void startLoad(int pageNo, boolean showLoading) {
        ensureAdapter();
        // Page 1 resets the total, the offset and the more-flag, so counts from the old data do
        // not decide paging for the new data.
        if (pageNo == 1) {
            mLoadGeneration++;
            mOffsetSize = 0;
            mDataTotal = -1;
            mHasMore = true;
            if (showLoading) {
                mPullRefreshLayout.setRefreshing(true);
            }
        }
        // Captured so that onPageLoaded can tell whether a refresh began after this request.
        final int generation = mLoadGeneration;
        mLoading = true;
        mAdapter.setFooterText("加载中...");
        ThreadManager.getLongPool().execute(() -> {
            List list = null;
            try {
                // Runs on a pool thread, so subclasses may block here on network I/O; an exception
                // is treated as an empty page.
                list = doLoadMoreTask(pageNo);
            } catch (Exception ignored) {
                // 加载失败按空页处理
            }
            // Copied into a fresh list, so the main thread works on a list the subclass has no
            // reference to.
            final List result = list == null ? new ArrayList() : new ArrayList(list);
            UIUtils.runInMainThread(() -> onPageLoaded(pageNo, generation, result));
        });
    }

    private void onPageLoaded(int pageNo, int generation, List list) {
        // A page-1 load or partialRefresh started after this request, so this result would mix old
        // and new data and is dropped.
        if (generation != mLoadGeneration) {
            return;
        }
        mLoading = false;
        mPullRefreshLayout.setRefreshing(false);
        if (pageNo == 1) {
            mData.clear();
            DataCacheConfig cacheConfig = loadCacheConfig();
            if (cacheConfig != null && cacheConfig.mNeedWriteCache) {
                try {
                    // Only page 1 is cached, and it is saved even when it is empty.
                    CacheApplication.getInstance().refreshDBCache(cacheConfig.mCacheKey, JSON.toJSONString(list));
                } catch (Exception ignored) {
                }
            }
        }
        mData.addAll(list);
        mPageNo = pageNo;
        // Example with a page size of 20 and no total: a page of 20 rows means there is more, and
        // a page of 12 ends the list. With a total of 45, 40 loaded rows plus offset 0 means more,
        // and 45 rows ends it. An empty page always ends the list.
        if (!isEnableUpPush() || list.isEmpty()) {
            mHasMore = false;
        } else if (mDataTotal >= 0) {
            mHasMore = mData.size() + mOffsetSize < mDataTotal;
        } else {
            mHasMore = list.size() >= getOneScreentDataSize();
        }
        refreshAdapter();
        // 一页不满一屏时不会有滚动，布局后再看一次是否需要下一页
        mRecyclerView.post(this::checkLoadMore);
    }

    private void checkLoadMore() {
        // mPageNo 0 means page 1 has not arrived yet, and loading page 2 at that point would skip
        // it.
        if (mLoading || !mHasMore || mPageNo == 0 || mAdapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // The footer is the last row, so this fires once the last data row is visible.
            // Example: with 20 rows plus the footer (21 items), it fires at position 19.
            if (last != RecyclerView.NO_POSITION && last >= mAdapter.getItemCount() - 2) {
                startLoad(mPageNo + 1, false);
            }
        }
    }

    /** 条目持有者 */
    protected abstract BaseViewHolder getListItemHolder(ViewGroup parent);

    /**
     * 加载第 pageNo 页（从 1 开始），在后台线程执行，可直接做同步网络请求。
     */
    protected abstract List doLoadMoreTask(int pageNo);

    /** 条目之间的间距（px） */
    protected int getSpacing() {
        return 0;
    }

    protected boolean isEnableDownPull() {
        return true;
    }

    protected boolean isEnableUpPush() {
        return true;
    }

    /** 列表背景色，0 为透明 */
    protected int getListBGColor() {
        return 0;
    }

    /** 数据行之外的行（例如头部），可为 null */
    protected List<OtherViewItem> getOtherItemList() {
        return null;
    }

    /** 列表缓存设置，可为 null */
    protected DataCacheConfig loadCacheConfig() {
        return null;
    }

    /** 每页条数 */
    protected int getOneScreentDataSize() {
        return BasisConfigConstant.PAGE_LIMIT_QUERY_SIZE;
    }

    /** 服务端返回的总条数，可在 doLoadMoreTask 中调用 */
    protected void setDataTotal(int total) {
        mDataTotal = total;
    }

    /** 本地丢弃的条数（计入已加载数，用于和总数比较） */
    protected void addOffsetSize(int n) {
        mOffsetSize += n;
    }

    public View getRootView() {
        return mRootView;
    }

    /** 列表数据（直接引用，可修改，改后调用 refreshAdapter） */
    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> list) {
        // The identity check matters: passing getData() back would otherwise clear the list before
        // copying from it, which would leave it empty.
        if (list != mData) {
            mData.clear();
            if (list != null) {
                mData.addAll(list);
            }
        }
    }

    public void refreshAdapter() {
        ensureAdapter();
        // The empty hint stays hidden until some page has loaded and nothing is loading, so it
        // does not flash before the first result.
        mAdapter.setShowEmpty(mPageNo > 0 && !mLoading);
        // An empty string hides the footer, so a finished empty list shows only the empty hint.
        mAdapter.setFooterText(mLoading ? "加载中..." : mHasMore ? "上拉加载更多" : mData.isEmpty() ? "" : "没有更多了");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 从第 1 页重新加载。
     *
     * @param showLoading 显示下拉刷新中的提示
     * @param clearData   先清空当前数据（回到顶部）
     */
    public void autoRefreshList(boolean showLoading, boolean clearData) {
        // Marks loading as begun, so the first attach does not start a second page-1 load.
        mFirstLoadStarted = true;
        if (clearData) {
            mData.clear();
            refreshAdapter();
            mRecyclerView.scrollToPosition(0);
        }
        startLoad(1, showLoading);
    }

    /**
     * 保留当前位置，重新加载已显示的各页并替换数据。
     */
    public void partialRefresh() {
        // At least page 1 is reloaded, even if nothing had loaded yet.
        final int pageCount = Math.max(mPageNo, 1);
        final int generation = ++mLoadGeneration;
        mLoading = true;
        ThreadManager.getLongPool().execute(() -> {
            List all = new ArrayList();
            for (int i = 1; i <= pageCount; i++) {
                try {
                    List page = doLoadMoreTask(i);
                    // Stops at the first empty or failing page and keeps what was gathered.
                    // Example: with 3 pages shown, an empty page 2 leaves only page 1's rows.
                    if (page == null || page.isEmpty()) {
                        break;
                    }
                    all.addAll(page);
                } catch (Exception e) {
                    break;
                }
            }
            UIUtils.runInMainThread(() -> {
                if (generation != mLoadGeneration) {
                    return;
                }
                mLoading = false;
                mData.clear();
                mData.addAll(all);
                refreshAdapter();
            });
        });
    }
}
