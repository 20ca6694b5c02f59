/*
 * Search screen that first shows the search history and, on the first search, replaces it with a
 * paged list of results. The keyword field holds the current search term and is shared by the text
 * watcher, the keyboard and button handlers, and the list's page loader, which posts it to the
 * configured query URL. mSearchFlag marks a load in progress; a search requested during a load
 * only updates the keyword, and the loader runs a new search once it finishes. getSearchPageConfig
 * reads searchType and param, so both must be set before onCreate builds the config.
 */
package com.bm001.arena.na.app.jzj.page.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntListItemHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JZJPubSearchActivity extends ArenaBaseActivity implements View.OnClickListener {
    private LinerListHolder mLinerListHolder;
    private RelativeLayout mRlBodyContainer;
    private LinearLayout mLlInputContainer;
    private EditText mEtInputKey;
    private SearchHistoryHolder mSearchHistoryHolder;
    /**
     * Holds the history cache key, query URL, keyword field name, result class, input hint and
     * extra request parameters; only searchType 1 fills the first five.
     */
    private SearchPageConfig mSearchPageConfig;

    @Autowired
    public Map<String, Object> param;
    @Autowired
    public int searchType = 1;

    /**
     * True once the result list has replaced the history view; it never goes back to false.
     */
    private boolean mListViewShowFlag;
    /**
     * Set when doSearch starts a refresh and cleared when a page load returns.
     */
    private boolean mSearchFlag;

    @Autowired
    public String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jzj_pub_search);
        findViewById(com.bm001.arena.basis.R.id.iv_page_back).setOnClickListener((view)-> finish());
        mLlInputContainer = findViewById(R.id.ll_input_container);
        mRlBodyContainer = findViewById(R.id.rl_body_container);
        mSearchPageConfig = getSearchPageConfig();
        mLinerListHolder = new LinerListHolder<AuntInfo>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup viewGroup) {
                return JZJPubSearchActivity.this.getListItemHolder(viewGroup);
            }

            @Override
            protected int getSpacing() {
                return UIUtils.getDip10();
            }

            @Override
            protected List doLoadMoreTask(int index) {
                List netDataList = new ArrayList(1);
                JSONObject jsonObject = new JSONObject();
                // Captures the keyword at the start of the load so it can be compared with the
                // keyword afterwards.
                String searchKey = keyword;
                if (!TextUtils.isEmpty(searchKey)){
                    jsonObject.put(mSearchPageConfig.keyWordSearchField, searchKey);
                }
                // The list counts pages from 1 while the request counts from 0, so index 1 sends
                // pageNum 0.
                jsonObject.put("pageNum", index-1);
                jsonObject.put("pageSize", getOneScreentDataSize());
                // Extra parameters go in last, so an entry with the same name replaces the
                // keyword, pageNum or pageSize set above.
                if (mSearchPageConfig.param.size() != 0){
                    jsonObject.putAll(mSearchPageConfig.param);
                }
                SimpleResponseData data = BizNetworkHelp.getInstance()
                        .postHttp(mSearchPageConfig.queryUrl, jsonObject, mSearchPageConfig.dataClass, true);
                // A null response or null list yields an empty page instead of failing.
                if(data != null && data.dataList != null){
                    netDataList = data.dataList;
                }
                mSearchFlag = false;
                // A keyword typed while this page loaded is searched now.
                if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(searchKey, keyword)){
                    UIUtils.runInMainThread(() -> doSearch(keyword));
                }
                return netDataList;
            }
        };
        mSearchHistoryHolder = new SearchHistoryHolder(this, mSearchPageConfig);
        mRlBodyContainer.addView(mSearchHistoryHolder.getRootView());
        mSearchHistoryHolder.loadHistory();

        mEtInputKey = findViewById(R.id.et_input_key);
        mEtInputKey.setHint(mSearchPageConfig.searchInputHint);
        mEtInputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches trigger only on a length change against the last keyword. An edit of
                // the same length does not search. Typing adds nothing to the history; the
                // keyboard's search key and the button do.
                String text = mEtInputKey.getText().toString();
                // Example: with keyword "abc", deleting to "ab" searches again, typing "abcd"
                // searches again, but replacing a letter to get "abd" does not.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) &&
                        text.length() < keyword.length()){
                    //列表模式下且文本变短，重新搜索
                    doSearch(text);
                }else if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text)){
                    //历史搜索，输入框为空，输入非空文本，需要发起新的搜索
                    doSearch(text);
                }else if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text) &&
                        text.length() > keyword.length()){
                    //列表模式下且文本变长，发起新的搜索
                    doSearch(text);
                }else if(TextUtils.isEmpty(text)){
                    //清空关键字和列表
                    keyword = "";
                    // Clearing the field empties the shown list, and because keyword is now empty,
                    // the next non-empty text takes the second branch and searches.
                    List dataList = mLinerListHolder.getData();
                    if (!dataList.isEmpty()){
                        dataList.clear();
                    }
                    mLinerListHolder.refreshAdapter();

                }
            }
        });
        mEtInputKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The soft keyboard's search key (no key event) and a hardware Enter press (its
                // DOWN event only) are handled. Returning false keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)){
                    String text = mEtInputKey.getText().toString();
                    if (!TextUtils.isEmpty(text)){
                        UIUtils.hideIME(mEtInputKey);
                        doSearch(text);
                        if (mSearchHistoryHolder != null){
                            mSearchHistoryHolder.refreshHistory(text);
                        }
                    }
                }
                return false;
            }
        });
        findViewById(R.id.tv_search_btn).setOnClickListener(this);

        // Without an initial keyword the keyboard opens on the empty field. With one, setText runs
        // the text watcher, which finds the text equal in length to keyword and does nothing, so
        // doSearch below performs the only search.
        if (TextUtils.isEmpty(keyword)){
            UIUtils.showIME(mEtInputKey);
            mEtInputKey.requestFocus();
            mEtInputKey.setFocusable(true);
        }else {
            mEtInputKey.setText(keyword);
            doSearch(keyword);
        }
    }

    /**
     * Only searchType 1 has an item holder; any other type returns null.
     */
    private BaseViewHolder getListItemHolder(ViewGroup viewGroup){
        if (searchType == 1){
            AuntListItemHolder auntListItemHolder = new AuntListItemHolder(viewGroup,null);
            return auntListItemHolder;
        }
        return null;
    }

    private SearchPageConfig getSearchPageConfig(){
        SearchPageConfig searchPageConfig = new SearchPageConfig();
        if (searchType == 1){
            searchPageConfig.searchHistoryCacheKey = "auntSearchHistory";
            searchPageConfig.queryUrl = "/b/aunt/searchByPhoneAndName";
            searchPageConfig.keyWordSearchField = "phoneAndName";
            searchPageConfig.dataClass = AuntInfo.class;
            searchPageConfig.searchInputHint = "请输入姓名或手机号";
        }
        // The incoming route parameters are copied into the config and sent with every page
        // request.
        if (param != null){
            searchPageConfig.param.putAll(param);
        }
        return searchPageConfig;
    }

    /**
     * setText already runs the text watcher, which may search for name; the following doSearch
     * then sets the same keyword and returns early if that load is still running. The cursor is
     * moved to the end of the new text.
     */
    public void searchAunt(String name){
        mEtInputKey.setText(name);
        mEtInputKey.setSelection(name.length());
        doSearch(name);
    }
    /**
     * The first call only swaps the history view for the list and starts no refresh here; later
     * calls refresh the list unless a load is running. The keyword is stored before that check, so
     * a skipped search is picked up when the running load finishes.
     */
    private void doSearch(String key){
        keyword = key;
        if (!mListViewShowFlag){
            mListViewShowFlag = true;
            mRlBodyContainer.removeAllViews();
            mRlBodyContainer.addView(mLinerListHolder.getRootView());
        }else {
            if (mSearchFlag){
                //检索中，未返回，不执行
                return;
            }
            mSearchFlag = true;
            mLinerListHolder.autoRefreshList(false,true);
        }
    }

    @Override
    public void onClick(View view) {
        String text;
        if (view.getId() == R.id.tv_search_btn){
            // Unlike the keyboard action, the button searches and updates the history without
            // checking for empty text.
            text = mEtInputKey.getText().toString();
            UIUtils.hideIME(mEtInputKey);
            doSearch(text);
            if (mSearchHistoryHolder != null){
                mSearchHistoryHolder.refreshHistory(text);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown results when returning to the page, and only once the list is
        // visible and holds data.
        if (mListViewShowFlag && mLinerListHolder != null && !mLinerListHolder.getData().isEmpty()){
            mLinerListHolder.partialRefresh();
        }

    }

    public void hideIME(){
        // Moves focus off the search field onto its container before hiding the keyboard.
        mLlInputContainer.requestFocus();
        mLlInputContainer.setFocusable(true);
        UIUtils.hideIME(mEtInputKey);
    }
}
