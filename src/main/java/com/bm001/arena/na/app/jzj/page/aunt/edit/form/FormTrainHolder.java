/*
 * Shows only a count summary of the experience list kept in data.dataObj; it has no text value and
 * never blocks saving.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.TextView;

import com.bm001.arena.na.app.base.page.common.bean.AuntWorkingExperiences;
import com.bm001.arena.na.app.jzj.R;

import java.util.List;

/**
 * 工作经历 / 培训经历: 展示已有的经历条数; 经历列表保存在 data.dataObj, 由其 formItemDataFull 提交
 */
public class FormTrainHolder extends FormItemHolder {

    private TextView mTvInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_train;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mTvInfo = $(R.id.tv_info);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        refreshFormData();
    }

    @Override
    public void refreshFormData() {
        List<AuntWorkingExperiences> list = data.dataObj instanceof List ? (List<AuntWorkingExperiences>) data.dataObj : null;
        // Example: a list of 3 entries gives 共3条 plus the title; a missing, non-list or empty
        // value gives 暂无 plus the title.
        mTvInfo.setText(list == null || list.isEmpty() ? "暂无" + data.title : "共" + list.size() + "条" + data.title);
    }

    @Override
    public String getFormItemValue() {
        return null;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
