/*
 * Offers each hidden item of tagList as a + title chip; tapping one makes that item visible,
 * removes its chip and asks the group view to re-apply visibility. It carries no value and never
 * blocks saving.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.LinearLayout;

import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.util.UIUtils;

/**
 * 折叠标签: 每个隐藏的 tagList 项一个标签, 点击后显示该项
 */
public class FormTagFlowHolder extends FormItemHolder {

    private LinearLayout mLlTagContainer;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_tag_flow;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mLlTagContainer = $(R.id.ll_tag_container);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        refreshFormData();
    }

    @Override
    public void refreshFormData() {
        mLlTagContainer.removeAllViews();
        if (data.tagList == null) {
            return;
        }
        for (FormItemData tagItem : data.tagList) {
            if (tagItem.visible) {
                continue;
            }
            addOptionTag(mLlTagContainer, tagItem.title, UIUtils.getDip10() / 2, v -> {
                // The revealed item appears only if its holder belongs to the group reached
                // through this item's formGroupItemData; without that link only the chip
                // disappears.
                tagItem.visible = true;
                refreshFormData();
                if (data.formGroupItemData != null && data.formGroupItemData.formGroupRefreshItemShow != null) {
                    data.formGroupItemData.formGroupRefreshItemShow.refreshItemShow();
                }
            });
        }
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
