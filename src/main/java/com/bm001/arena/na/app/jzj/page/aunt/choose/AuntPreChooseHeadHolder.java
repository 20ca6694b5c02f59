/*
 * Header row for the aunt picker with two sort tabs. A tap hides the keyboard, ignores the tab
 * that is already the page's sort field, moves the selected state, and hands the page a search
 * parameter holding a single sort entry so that it reloads the list. The holder reads and writes
 * sort state only through the page; refreshView does nothing.
 */
package com.bm001.arena.na.app.jzj.page.aunt.choose;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.AuntChooseActivity;

/**
 * 就近选择阿姨的排序头: "距离最近" or "最新添加"; a tap reloads the page's list in that order.
 */
public class AuntPreChooseHeadHolder extends BaseHolder<Object> {
    /**
     * Sent as the sort field value; sortBy also compares these strings with the page's current
     * sort field.
     */
    public static final String SORT_FIELD_DISTANCE = "distance";
    public static final String SORT_FIELD_ADD_TIME = "addTime";

    private final AuntChooseActivity mPage;
    private TextView mTvSortDistance;
    private TextView mTvSortAdd;

    public AuntPreChooseHeadHolder(AuntChooseActivity page) {
        super();
        mPage = page;
        // Called here, after mPage is set, which is why childCallInitHolder returns true.
        initHolder(null);
        getRootView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_pre_choose_head;
    }

    @Override
    protected void initViewConfig() {
        mTvSortDistance = $(R.id.tv_sort_distance);
        mTvSortAdd = $(R.id.tv_sort_add);
        // Distance sorts ascending (nearest first); add time sorts descending (newest first).
        mTvSortDistance.setOnClickListener(v -> sortBy(SORT_FIELD_DISTANCE, "asc"));
        mTvSortAdd.setOnClickListener(v -> sortBy(SORT_FIELD_ADD_TIME, "desc"));
        // The distance tab starts out selected; sortBy compares against the page's own sort field,
        // not this view state.
        mTvSortDistance.setSelected(true);
    }

    private void sortBy(String field, String sort) {
        mPage.hideIME();
        // A tap on the sort already in use does nothing beyond hiding the keyboard.
        if (field.equals(mPage.getSortField())) {
            return;
        }
        mTvSortDistance.setSelected(SORT_FIELD_DISTANCE.equals(field));
        mTvSortAdd.setSelected(SORT_FIELD_ADD_TIME.equals(field));
        JSONObject sortInfo = new JSONObject();
        sortInfo.put("field", field);
        sortInfo.put("sort", sort);
        JSONArray sortInfos = new JSONArray();
        sortInfos.add(sortInfo);
        JSONObject searchParam = new JSONObject();
        // The parameter built is {"sortInfos":[{"field":"addTime","sort":"desc"}]} for the
        // add-time tab.
        searchParam.put("sortInfos", sortInfos);
        mPage.configSearchParam(searchParam);
    }

    @Override
    public void refreshView() {
    }
}
