/*
 * Renders one family member as a single text line: the name, followed by whichever of relation,
 * age (with the years suffix), company, job and phone are non-empty, each preceded by " | ".
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoFamilyMember;
import com.bm001.arena.na.app.jzj.R;

public class FamilyMemberListItemHolder extends RecyclerBaseViewHolder<AuntInfoFamilyMember> {

    private TextView mTvInfo;

    public FamilyMemberListItemHolder(ViewGroup parentViewGroup) {
        super(parentViewGroup);
    }


    @Override
    protected int getViewLayout() {
        return R.layout.holder_family_member_list_item;
    }

    @Override
    protected void initViewConfig() {
        mTvInfo = $(R.id.tv_info);
    }

    @Override
    protected void showView() {
        // The name is taken as is; for example, name A, relation B, age 30 and nothing else give
        // "A | B | 30岁".
        String info = data.name;

        if (!TextUtils.isEmpty(data.relation)) {
            info += " | " + data.relation;
        }

        if (!TextUtils.isEmpty(data.age)) {
            info += " | " + data.age + "岁";
        }

        if (!TextUtils.isEmpty(data.company)) {
            info += " | " + data.company;
        }

        if (!TextUtils.isEmpty(data.job)) {
            info += " | " + data.job;
        }

        if (!TextUtils.isEmpty(data.phone)) {
            info += " | " + data.phone;
        }

        mTvInfo.setText(info);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
