/*
 * Edits a single family member in the same layout as the aunt editor, with the step row hidden. An
 * empty familyData opens a blank form for a new member; otherwise the form is filled from the
 * parsed member and a delete button appears. Save merges the form values over the original
 * member's JSON, and both save and delete return the result through finishWithMember.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoFamilyMember;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.AuntEditFormHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;

/**
 * 添加 / 编辑一个家庭成员. 传入 familyData (成员 JSON, 新增为 ""), 保存后返回 RESULT_OK 与 familyData;
 * 删除时返回的成员带 deleteFlag.
 */
@Route(path = "/jzj/AuntFamilyMemberEdit")
public class AuntFamilyMemberEditActivity extends ArenaBaseActivity {

    /**
     * Null for a new member; for an edit it is the parsed input and the base that save merges
     * into.
     */
    private AuntInfoFamilyMember mOrgMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_edit);
        findViewById(R.id.ll_step_container).setVisibility(View.GONE);

        String familyData = getIntent().getStringExtra("familyData");
        // Despite its name, isSave is true for a new member, that is when no familyData came in.
        boolean isSave = TextUtils.isEmpty(familyData);
        FormGroupItemData groupData = AuntEditFormDataConfigHelper.initAuntFamilyMemberForm(isSave);
        configTitleAndBackBtn(groupData.name);

        AuntEditFormHolder formHolder = new AuntEditFormHolder(this, groupData);
        ((FrameLayout) findViewById(R.id.fl_form_container)).addView(formHolder.getRootView());
        if (!isSave) {
            // Parsed once and reused both to fill the form and as the base for the save merge.
            mOrgMember = JSON.parseObject(familyData, AuntInfoFamilyMember.class);
            groupData.formGroupFullData.fullData("fullShow", mOrgMember);

            TextView tvDelete = findViewById(R.id.iftv_right_menu);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setText("删除");
            tvDelete.setOnClickListener(v -> {
                // Deleting skips validation and returns the original member unchanged apart from
                // the flag; the form edits are dropped.
                mOrgMember.deleteFlag = true;
                finishWithMember(JSON.toJSONString(mOrgMember));
            });
        }

        TextView tvPageBtn = findViewById(R.id.tv_page_btn);
        tvPageBtn.setText(groupData.pageBtnName);
        tvPageBtn.setOnClickListener(v -> {
            // Invalid input stops the save here, before the group's own save runs.
            if (!formHolder.checkDataValid()) {
                return;
            }
            groupData.formSave.save(groupData, data -> {
                // 表单没有的字段 (如年龄) 保留原值
                JSONObject member = mOrgMember == null ? new JSONObject() : (JSONObject) JSON.toJSON(mOrgMember);
                // Keys present in both take the form's value; keys only in the original member are
                // kept.
                member.putAll(data);
                finishWithMember(member.toJSONString());
            });
        });
    }

    /**
     * Both save and delete end here; leaving through back sets no result, so the caller gets
     * RESULT_CANCELED.
     */
    private void finishWithMember(String familyData) {
        setResult(RESULT_OK, new Intent().putExtra("familyData", familyData));
        finish();
    }
}
