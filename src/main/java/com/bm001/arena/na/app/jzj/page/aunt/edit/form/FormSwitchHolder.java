/*
 * Binds a switch to data.value as the text true or false and shows the optional desc line; it
 * never blocks saving.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bm001.arena.na.app.jzj.R;

/**
 * 开关项, 值为 "true" / "false"; 未操作过且未加载值时为 null
 */
public class FormSwitchHolder extends FormItemHolder {

    private CompoundButton mSwitch;
    private TextView mTvDesc;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_switch;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mSwitch = $(R.id.sw_switch);
        mTvDesc = $(R.id.tv_desc);
        // 只有用户点击改变值; 刷新时的 setChecked 不改变 data.value
        mSwitch.setOnClickListener(v -> data.value = String.valueOf(mSwitch.isChecked()));
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (TextUtils.isEmpty(data.desc)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(data.desc);
        }
        refreshFormData();
    }

    @Override
    public void refreshFormData() {
        // Any value other than exactly true, including null, shows the switch off; this does not
        // write data.value, so an untouched item keeps returning null.
        mSwitch.setChecked("true".equals(data.value));
    }

    @Override
    public String getFormItemValue() {
        return data.value;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }
}
