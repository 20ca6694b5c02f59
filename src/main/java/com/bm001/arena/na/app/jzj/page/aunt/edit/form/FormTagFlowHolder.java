package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.widget.LinearLayout;
import android.widget.TextView;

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
            TextView tv = new TextView(mLlTagContainer.getContext());
            tv.setText("+ " + tagItem.title);
            tv.setBackgroundResource(R.drawable.aunt_edit_option_bg);
            tv.setPadding(UIUtils.getDip10(), UIUtils.getDip10() / 2, UIUtils.getDip10(), UIUtils.getDip10() / 2);
            tv.setOnClickListener(v -> {
                tagItem.visible = true;
                refreshFormData();
                if (data.formGroupItemData != null && data.formGroupItemData.formGroupRefrshItemShow != null) {
                    data.formGroupItemData.formGroupRefrshItemShow.refreshItemShow();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, UIUtils.getDip10() / 2, UIUtils.getDip10() / 2, 0);
            mLlTagContainer.addView(tv, lp);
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
