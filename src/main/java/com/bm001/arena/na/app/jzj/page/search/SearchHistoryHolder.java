/*
 * Keeps and draws the keyword history for JZJPubSearchActivity. loadHistory reads the cached JSON
 * array into mHistoryList, refreshHistory moves a keyword to the front, and saveHistory writes the
 * whole list back under mConfig.searchHistoryCacheKey. refreshView redraws the rows after each
 * change, and a row tap calls the page's searchAunt with that keyword.
 */
package com.bm001.arena.na.app.jzj.page.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: the latest keywords first, kept as a JSON array under the page config's cache key.
 * A tapped keyword is searched again.
 */
public class SearchHistoryHolder extends BaseHolder<Object> {
    /**
     * After each insert, entries beyond 10 are dropped from the end.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    private final JZJPubSearchActivity mPage;
    private final SearchPageConfig mConfig;
    private List<String> mHistoryList = new ArrayList<>();
    private LinearLayout mLlHistoryContainer;
    private View mLlHistoryHead;

    public SearchHistoryHolder(JZJPubSearchActivity page, SearchPageConfig config) {
        super();
        mPage = page;
        mConfig = config;
        initHolder(null);
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_search_history;
    }

    @Override
    protected void initViewConfig() {
        mLlHistoryHead = $(R.id.ll_history_head);
        mLlHistoryContainer = $(R.id.ll_history_container);
        $(R.id.tv_clear_history).setOnClickListener(v -> {
            // Clearing replaces the list, saves the empty array and redraws.
            mHistoryList = new ArrayList<>();
            saveHistory();
            refreshView();
        });
        // A touch on the history closes the keyboard.
        getRootView().setOnTouchListener((v, event) -> {
            mPage.hideIME();
            // Returning false leaves the touch unconsumed, so taps still reach the keyword rows.
            return false;
        });
    }

    public void loadHistory() {
        String json = CacheApplication.getInstance().loadSingleDBCache(mConfig.searchHistoryCacheKey, String.class);
        // Reset before parsing, so a missing or unreadable cache gives an empty history.
        mHistoryList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                mHistoryList.addAll(JSON.parseArray(json, String.class));
            } catch (Exception e) {
                // an unreadable history starts empty
            }
        }
        refreshView();
    }

    /**
     * Moves the keyword to the front of the history; empty text is ignored.
     */
    public void refreshHistory(String text) {
        // Whitespace-only text is ignored, but other text is stored untrimmed.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Removing an equal entry first avoids duplicates: [a, b, c] searched with "b" becomes [b,
        // a, c], and a new 11th keyword drops the last entry.
        mHistoryList.remove(text);
        mHistoryList.add(0, text);
        while (mHistoryList.size() > MAX_HISTORY_SIZE) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        saveHistory();
        // The redraw is posted to the main thread, where view changes must run.
        UIUtils.runInMainThread(this::refreshView);
    }

    private void saveHistory() {
        CacheApplication.getInstance().refreshDBCache(mConfig.searchHistoryCacheKey, JSON.toJSONString(mHistoryList));
    }

    @Override
    public void refreshView() {
        mLlHistoryContainer.removeAllViews();
        mLlHistoryHead.setVisibility(mHistoryList.isEmpty() ? View.GONE : View.VISIBLE);
        for (String keyword : mHistoryList) {
            // Rows are inflated fresh with the page as context, after all old rows were removed
            // above.
            TextView item = (TextView) View.inflate(mPage, R.layout.holder_search_history_item, null);
            item.setText(keyword);
            item.setOnClickListener(v -> mPage.searchAunt(keyword));
            mLlHistoryContainer.addView(item);
        }
    }
}
