/*
 * Multi-line variant of the text input item: a taller layout, at least three lines, a text
 * keyboard whatever showInputType says, and no length filter while typing.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.text.InputType;

import com.bm001.arena.na.app.jzj.R;

/**
 * 多行输入项
 */
public class FormInputDescHolder extends FormInputHolder {

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_input_desc;
    }

    @Override
    protected boolean limitLength() {
        return false;
    }

    @Override
    protected void configInputType() {
        mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEtInput.setMinLines(3);
    }
}
