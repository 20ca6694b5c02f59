/*
 * Shows a list of family-member records inside a form and edits them one at a time on a separate
 * page. Tapping the add control or a row calls toEdit, which registers a result callback on the
 * foreground activity and opens the editor with request code 1012. It passes the row as JSON, or
 * an empty string for a new entry. When the editor returns OK, the callback merges the result into
 * the list held in data.dataObj, redraws the adapter and stores the whole list as JSON in
 * data.value. refreshView reloads the adapter from data.dataObj.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoFamilyMember;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemHolder;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员、工作经历
 */
public class FamilyMemberFormItemHolder extends FormItemHolder {

    /**
     * Adapter over the shown list, created in initViewConfig; refreshFormData dereferences it, so
     * it must not run before the view is configured.
     */
    private RecyclerViewAdapter mViewAdapter;

    /**
     * Hint view that refreshView makes visible for the work-experience title; nothing here hides
     * it again once shown.
     */
    private View mMoreHint;

    @Override
    public void refreshFormData() {
        // With no list yet, the adapter keeps whatever it already shows; the cast assumes dataObj
        // holds AuntInfoFamilyMember items.
        if (data.dataObj != null) {
            List<AuntInfoFamilyMember> dataList = (List<AuntInfoFamilyMember>) data.dataObj;
            mViewAdapter.updateData(dataList);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_family_member;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();

        $(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry makes toEdit send an empty string to the editor, and indexOf(null)
                // finds nothing, so the result is appended.
                toEdit(null);
            }
        });

        RecyclerView rvDataList = $(R.id.rv_data_list);
        rvDataList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));

        // Starts empty; refreshFormData fills it once data.dataObj is set.
        final ArrayList<AuntInfoFamilyMember> dataList = new ArrayList<>(0);
        mViewAdapter = new RecyclerViewAdapter(dataList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                final FamilyMemberListItemHolder familyMemberListItemHolder = new FamilyMemberListItemHolder(parent);
                familyMemberListItemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's own object, so the result callback can locate it in the
                        // list with indexOf.
                        toEdit(familyMemberListItemHolder.data);
                    }
                });
                return familyMemberListItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };

        rvDataList.setAdapter(mViewAdapter);

        mMoreHint = findViewById(R.id.ll_more_hint);
    }

    private void toEdit(AuntInfoFamilyMember initializationData) {
        // The result callback is attached to whichever activity is in front, so that activity must
        // be an ArenaBaseActivity or the cast fails.
        ArenaBaseActivity currentActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        currentActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // 1012 matches the request code passed to navigation at the end of this
                    // method.
                    if (requestCode == 1012) {
                        String familyStr = data.getStringExtra("familyData");
                        if (!TextUtils.isEmpty(familyStr)) {
                            AuntInfoFamilyMember formData = JSON.parseObject(familyStr, AuntInfoFamilyMember.class);
                            if (formData != null) {
                                List<AuntInfoFamilyMember> dataList;
                                // If no list exists yet, a new one is created and stored in
                                // dataObj, so later edits and refreshFormData work on the same
                                // list.
                                if (FamilyMemberFormItemHolder.this.data.dataObj != null) {
                                    dataList = (List<AuntInfoFamilyMember>) FamilyMemberFormItemHolder.this.data.dataObj;
                                } else {
                                    dataList = new ArrayList<>(1);
                                    FamilyMemberFormItemHolder.this.data.dataObj = dataList;
                                }

                                // A result flagged deleteFlag removes the entry the editor was
                                // opened with. Any other result replaces that entry, or is
                                // appended when the editor was opened to add a member.
                                int index = dataList.indexOf(initializationData);
                                if (formData.deleteFlag) {
                                    if (index >= 0) {
                                        dataList.remove(index);
                                    }
                                } else if (index >= 0) {
                                    dataList.set(index, formData);
                                } else {
                                    dataList.add(formData);
                                }

                                // After each change the adapter is redrawn and the list is
                                // serialized, e.g. adding a second member leaves a two-element
                                // JSON array in data.value.
                                mViewAdapter.updateData(dataList);
                                FamilyMemberFormItemHolder.this.data.value = JSON.toJSONString(dataList);
                            }
                        }
                    }
                }
            }
        });

        // The editor receives the entry under the key familyData and sends its result back under
        // the same key.
        Postcard postcard = ARouter.getInstance().build("/jzj/AuntFamilyMemberEdit")
                .withString("familyData", initializationData == null ? "" : JSON.toJSONString(initializationData));
        postcard.navigation(currentActivity, 1012);
    }


    @Override
    public String getFormItemValue() {
        // Returns null; the edited list is carried in data.dataObj and, as JSON, in data.value.
        return null;
    }

    @Override
    public boolean checkDataValid() {
        // No validation is done; an empty list is accepted.
        return true;
    }


    @Override
    public void refreshView() {
        super.refreshView();
        refreshFormData();


        if ("工作经历".equals(data.title)) {
            mMoreHint.setVisibility(View.VISIBLE);
        }
    }
}
