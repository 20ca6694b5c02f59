/*
 * Shows a text item in one of two modes: an EditText whose text feeds data.value, or, for
 * input_single_check_box with checkItems, a row of radio-like TextViews whose click sets
 * data.value. refreshView applies the item's settings (hint, length filter, keyboard,
 * focusability, unit, right icon), then refreshFormData copies the value into the view. When
 * enableInput is false the field cannot take focus, so taps reach formTextInputClickCallback,
 * which may write text straight into the EditText. getFormItemValue decides whether the text or
 * data.value is the result.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;

/**
 * 输入项: 可输入的文本框; 不可输入时点击交给 formTextInputClickCallback;
 * input_single_check_box 且有 checkItems 时是一组单选框 (值为选中项的 value).
 */
public class FormInputHolder extends FormItemHolder {

    /**
     * Protected so subclasses can reconfigure it in configInputType.
     */
    protected EditText mEtInput;
    private TextView mTvUnit;
    private IconFontTextView mRightIcon;
    private LinearLayout mLlCheckContainer;
    /**
     * 代码设置文字时不触发输入回调
     */
    private boolean mSettingText;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_input;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mEtInput = $(R.id.et_input);
        mTvUnit = $(R.id.tv_unit);
        mRightIcon = $(R.id.iftv_right_icon);
        mLlCheckContainer = $(R.id.ll_check_container);

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard keeps a programmatic refresh from writing a displayed default value
                // back into data.value or firing the change callback.
                if (mSettingText || data == null) {
                    return;
                }
                // 输入或选择器写入的文字即是值 (选择器有的只设置文字)
                if (!data.usedValueFull && !isCheckBoxMode()) {
                    data.value = s.toString();
                }
                if (data.formTextInputTextChangeCallback != null) {
                    data.formTextInputTextChangeCallback.onTextChanged(data, mEtInput, s.toString());
                }
            }
        });
        View.OnClickListener clickListener = v -> {
            // Only non-editable items react; the third argument lets the callback redraw this
            // holder after it sets the value.
            if (data != null && !data.enableInput && data.formTextInputClickCallback != null) {
                data.formTextInputClickCallback.click(data, mEtInput, this::refreshFormData);
            }
        };
        mEtInput.setOnClickListener(clickListener);
        // Also set on the row so taps outside the field open the selector too.
        getRootView().setOnClickListener(clickListener);
    }

    private boolean isCheckBoxMode() {
        return data.mode == FormItemModeEnum.input_single_check_box && data.checkItems != null && !data.checkItems.isEmpty();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Exposes the field so outside callbacks can set its text directly.
        data.inputTextView = mEtInput;
        mEtInput.setHint(TextUtils.isEmpty(data.hint) ? (data.enableInput ? "请输入" : "请选择") : data.hint);
        // Setting filters every time, even an empty array, clears a limit left from an earlier
        // refresh. Example: maxLength 11 stops typing at 11 characters; 0 or less means no limit.
        mEtInput.setFilters(data.maxLength > 0 && limitLength() ? new InputFilter[]{new InputFilter.LengthFilter(data.maxLength)} : new InputFilter[0]);
        configInputType();
        // A non-focusable field does not open the keyboard, so its clicks go to the listener set
        // above.
        mEtInput.setFocusable(data.enableInput);
        mEtInput.setFocusableInTouchMode(data.enableInput);

        if (TextUtils.isEmpty(data.unit)) {
            mTvUnit.setVisibility(View.GONE);
        } else {
            mTvUnit.setVisibility(View.VISIBLE);
            mTvUnit.setText(data.unit);
        }

        // A setting callback takes priority over the default > arrow, which only non-editable
        // items get.
        if (data.formTextInputSettingCallback != null) {
            mRightIcon.setVisibility(View.VISIBLE);
            data.formTextInputSettingCallback.configRightIcon(mRightIcon, mEtInput);
        } else if (data.needRightIcon && !data.enableInput) {
            mRightIcon.setVisibility(View.VISIBLE);
            mRightIcon.setText(">");
        } else {
            mRightIcon.setVisibility(View.GONE);
        }
        refreshFormData();
    }

    /**
     * false: maxLength 只由 formTextInputCheckDataValid 检查
     */
    protected boolean limitLength() {
        return true;
    }

    protected void configInputType() {
        mEtInput.setInputType(data.showInputType == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 新增时空值显示默认值
     */
    private String getShowValue() {
        if (TextUtils.isEmpty(data.value) && data.isSave && !TextUtils.isEmpty(data.defaultValue)) {
            return data.defaultValue;
        }
        return data.value;
    }

    @Override
    public void refreshFormData() {
        if (isCheckBoxMode()) {
            mEtInput.setVisibility(View.GONE);
            mLlCheckContainer.setVisibility(View.VISIBLE);
            showCheckItems();
            return;
        }
        mLlCheckContainer.setVisibility(View.GONE);
        mEtInput.setVisibility(View.VISIBLE);
        String show = getShowValue();
        // Skipping identical text keeps setText from resetting the cursor while the user types.
        if (!TextUtils.equals(show, mEtInput.getText().toString())) {
            mSettingText = true;
            mEtInput.setText(show == null ? "" : show);
            mSettingText = false;
        }
    }

    private void showCheckItems() {
        mLlCheckContainer.removeAllViews();
        String current = getShowValue();
        for (ChooseFilterItemData item : data.checkItems) {
            TextView tv = new TextView(mLlCheckContainer.getContext());
            // Matching is by the option's value, not its text; with no match, every option shows
            // unchecked.
            boolean checked = TextUtils.equals(item.value, current);
            tv.setText((checked ? "● " : "○ ") + item.text);
            tv.setSelected(checked);
            tv.setPadding(UIUtils.getDip10(), 0, UIUtils.getDip10(), 0);
            tv.setOnClickListener(v -> {
                // Sets the value directly; the text-change callback is not fired for radio clicks.
                data.value = item.value;
                showCheckItems();
            });
            mLlCheckContainer.addView(tv);
        }
    }

    @Override
    public String getFormItemValue() {
        // In these modes data.value is the result; a new record with an empty value takes the
        // default, which is what was displayed.
        if (isCheckBoxMode() || data.usedValueFull) {
            if (TextUtils.isEmpty(data.value) && data.isSave) {
                data.value = data.defaultValue;
            }
            return data.value;
        }
        // Otherwise the visible text is the value, so a displayed default becomes real here.
        // Example: empty value, isSave true, defaultValue 0: the field shows 0 and this returns 0.
        data.value = mEtInput.getText().toString();
        return data.value;
    }

    @Override
    public boolean checkDataValid() {
        String value = getFormItemValue();
        // The required check comes first; a custom validator then decides the result and must show
        // any prompt of its own.
        if (data.require && TextUtils.isEmpty(value)) {
            UIUtils.showToastShort((data.enableInput ? "请输入" : "请选择") + data.title);
            return false;
        }
        if (data.formTextInputCheckDataValid != null) {
            return data.formTextInputCheckDataValid.checkDataValid(value);
        }
        return true;
    }
}
