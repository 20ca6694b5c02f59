/*
 * Builds one vertical LinearLayout for a form group and keeps one FormItemHolder per FormItemData,
 * so a holder and its view survive re-sorting and re-showing. The constructor registers itself on
 * the group's refresh fields and then runs refreshView, which orders the items, creates missing
 * holders and reattaches their views. refreshItemSort only reorders existing views, and
 * refreshItemShow only toggles visibility. refreshFormData pushes data into every holder, and
 * checkDataValid walks the displayed order and stops at the first failing item.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个表单分组的视图: 每个表单项一个 FormItemHolder (隐藏的项也有), 按 sort 排列 (enableSort 时),
 * 按 visible 和证件类型 (groupId) 显示; 把自己登记为分组的刷新接口.
 */
public class AuntEditFormHolder implements IFormRefreshData, IFormGroupRefreshItemShow, IFormGroupRefreshItemSort {

    private final FormGroupItemData mGroupData;
    private final LinearLayout mRootView;
    /**
     * Keyed by object identity, not equals, so two items with equal contents still get separate
     * holders; entries are never removed.
     */
    private final Map<FormItemData, FormItemHolder> mHolderMap = new IdentityHashMap<>();

    public AuntEditFormHolder(Context context, FormGroupItemData groupData) {
        mGroupData = groupData;
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        groupData.formRefreshData = this;
        groupData.formGroupRefreshItemShow = this;
        groupData.formGroupRefreshItemSort = this;
        groupData.auntEditFormHolder = this;
        refreshView();
    }

    public View getRootView() {
        return mRootView;
    }

    public FormGroupItemData getGroupData() {
        return mGroupData;
    }

    /**
     * 重新排列全部表单项并按数据刷新
     */
    public void refreshView() {
        // Detaching all views first is needed because an Android view can have only one parent;
        // re-adding a still-attached holder view would throw.
        mRootView.removeAllViews();
        for (FormItemData itemData : getSortedItems()) {
            FormItemHolder holder = mHolderMap.get(itemData);
            if (holder == null) {
                // create already calls setData and thus refreshView, so only reused holders need
                // the explicit refresh below.
                holder = FormItemHolder.create(itemData);
                mHolderMap.put(itemData, holder);
            } else {
                holder.refreshView();
            }
            mRootView.addView(holder.getRootView());
        }
        refreshItemShow();
    }

    private List<FormItemData> getSortedItems() {
        List<FormItemData> items = new ArrayList<>(mGroupData.mFormItemDataList);
        if (mGroupData.enableSort) {
            // 稳定排序: sort 相同的项保持原顺序
            Collections.sort(items, (a, b) -> Integer.compare(a.sort, b.sort));
        }
        return items;
    }

    @Override
    public void refreshFormData() {
        for (FormItemHolder holder : mHolderMap.values()) {
            holder.refreshFormData();
        }
        refreshItemShow();
    }

    @Override
    public void refreshItemShow() {
        for (Map.Entry<FormItemData, FormItemHolder> entry : mHolderMap.entrySet()) {
            entry.getValue().getRootView().setVisibility(isShown(entry.getKey()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshItemSort() {
        mRootView.removeAllViews();
        for (FormItemData itemData : getSortedItems()) {
            // Only reorders holders that already exist: items added to the group since the last
            // refreshView must go through refreshView first.
            mRootView.addView(mHolderMap.get(itemData).getRootView());
        }
        refreshItemShow();
    }

    private boolean isShown(FormItemData itemData) {
        // Example: with usedGroupId 2, a visible item with groupId 0 or 2 is shown, one with
        // groupId 1 is hidden, and any item with visible false is hidden.
        return itemData.visible && (itemData.groupId == 0 || itemData.groupId == mGroupData.usedGroupId);
    }

    /**
     * 检查显示中的各项, 第一个不合格的项提示后返回 false
     */
    public boolean checkDataValid() {
        for (FormItemData itemData : getSortedItems()) {
            FormItemHolder holder = mHolderMap.get(itemData);
            // Hidden items are skipped, so a required field of the other identity type does not
            // block saving; the holder shows its own prompt, so stopping at the first failure
            // gives one prompt.
            if (isShown(itemData) && holder != null && !holder.checkDataValid()) {
                return false;
            }
        }
        return true;
    }
}
