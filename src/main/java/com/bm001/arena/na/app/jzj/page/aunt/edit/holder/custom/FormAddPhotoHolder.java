/*
 * Renders a form row whose buttons each reveal one album by title. Both refreshView and
 * refreshFormData rebuild the buttons from data.orgData, and a click forwards this row's own item,
 * true and the title to data.formItemVisible. The row submits no value and never blocks
 * validation.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.holder.custom;

import android.view.View;
import android.widget.LinearLayout;

import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemHolder;

import java.util.List;

/**
 * "添加相册 / 排序" 行: data.orgData 中可添加的相册名称各一个按钮, 点击后交给 formItemVisible 显示该相册
 */
public class FormAddPhotoHolder extends FormItemHolder {

    private LinearLayout mLlAddContainer;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_add_photo;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mLlAddContainer = $(R.id.ll_add_container);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        refreshFormData();
    }

    @Override
    public void refreshFormData() {
        // Cleared first, so each rebuild replaces the buttons instead of appending to them.
        mLlAddContainer.removeAllViews();
        // Anything other than a List, including null, counts as no titles and hides the container.
        List<String> addList = data.orgData instanceof List ? (List<String>) data.orgData : null;
        mLlAddContainer.setVisibility(addList == null || addList.isEmpty() ? View.GONE : View.VISIBLE);
        if (addList == null) {
            return;
        }
        for (String title : addList) {
            addOptionTag(mLlAddContainer, title, 0, v -> {
                if (data.formItemVisible != null) {
                    data.formItemVisible.control(data, true, title);
                }
            });
        }
    }

    /**
     * 没有提交字段
     */
    @Override
    public String getFormItemValue() {
        return null;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
