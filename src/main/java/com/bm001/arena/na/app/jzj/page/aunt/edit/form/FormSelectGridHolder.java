/*
 * Shows dictionary options as a grid of four equal-width cells per row and keeps the chosen option
 * texts in an insertion-ordered set, mirrored into data.value as a comma-joined string.
 * refreshView parses the current value first, then asks formQueryDictionary for options and draws
 * them once they arrive on the main thread. A tap toggles an option, and in single choice the
 * others are cleared first. The -999 option opens a dialog whose text goes to formAddCustomLabel,
 * and the returned option is inserted before the add cell and selected.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选项网格: 选项来自 formQueryDictionary, 值为选中选项文字以 "," 连接;
 * 选项 "-999" (添加) 输入后交给 formAddCustomLabel 添加并选中.
 */
public class FormSelectGridHolder extends FormItemHolder {

    private static final int COLUMNS = 4;
    private static final String ADD_OPTION_VALUE = "-999";

    private LinearLayout mLlOptionContainer;
    /**
     * Null until the dictionary answers; showOptions draws nothing until then.
     */
    private List<ChooseFilterItemData> mOptionList;
    /**
     * 选中的选项文字, 保持选择顺序
     */
    private Set<String> mSelected;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_select_grid;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();
        mLlOptionContainer = $(R.id.ll_option_container);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Parsing the value first makes sure mSelected exists before the asynchronous options
        // arrive.
        refreshFormData();
        if (data.formQueryDictionary != null) {
            // The result is posted to the main thread because views may only be changed there;
            // each refreshView queries again.
            data.formQueryDictionary.query(dataList -> UIUtils.runInMainThread(() -> {
                mOptionList = dataList;
                showOptions();
            }));
        }
    }

    @Override
    public void refreshFormData() {
        mSelected = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(data.value)) {
            // Example: value Cook,Clean gives the set {Cook, Clean}; matching then uses option
            // text, not option value.
            mSelected.addAll(Arrays.asList(data.value.split(",")));
        }
        showOptions();
    }

    private void showOptions() {
        mLlOptionContainer.removeAllViews();
        if (mOptionList == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < mOptionList.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mLlOptionContainer.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mLlOptionContainer.addView(row);
            }
            ChooseFilterItemData option = mOptionList.get(i);
            TextView tv = new TextView(row.getContext());
            boolean checked = mSelected.contains(option.text);
            tv.setText(option.text);
            tv.setSelected(checked);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(checked ? R.drawable.aunt_edit_option_checked_bg : R.drawable.aunt_edit_option_bg);
            tv.setTextColor(UIUtils.getColor(checked ? R.color.aunt_edit_main : R.color.aunt_edit_text));
            tv.setPadding(0, UIUtils.getDip10() / 2, 0, UIUtils.getDip10() / 2);
            // Zero width with weight 1 gives every cell in a row the same width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(UIUtils.getDip10() / 2, UIUtils.getDip10() / 2, UIUtils.getDip10() / 2, 0);
            tv.setOnClickListener(v -> onOptionClick(option));
            row.addView(tv, lp);
        }
        // 最后一行补齐空位, 使每个选项宽度一致
        for (int i = mOptionList.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            // Example: 6 options leave 2 in the last row, so i runs 2 and 3 and adds two empty
            // cells; a multiple of four, or no options, adds none.
            row.addView(new TextView(row.getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    private void onOptionClick(ChooseFilterItemData option) {
        if (ADD_OPTION_VALUE.equals(option.value)) {
            // Without a label adder the add cell does nothing.
            if (data.formAddCustomLabel != null) {
                showAddDialog();
            }
            return;
        }
        // Example in single choice: with {A} selected, tapping B gives {B}; tapping B again gives
        // an empty set, so the item can be cleared.
        if (mSelected.contains(option.text)) {
            mSelected.remove(option.text);
        } else {
            if (!data.needMulitChoose) {
                mSelected.clear();
            }
            mSelected.add(option.text);
        }
        data.value = TextUtils.join(",", mSelected);
        showOptions();
    }

    private void showAddDialog() {
        final EditText etInput = new EditText(mLlOptionContainer.getContext());
        etInput.setHint("请输入" + data.title);
        new AlertDialog.Builder(mLlOptionContainer.getContext())
                .setTitle("添加" + data.title)
                .setView(etInput)
                .setPositiveButton("确定", (dialog, which) -> {
                    String text = etInput.getText().toString().trim();
                    // Blank input is ignored; the dialog still closes as for any positive button.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    data.formAddCustomLabel.addCustomLabel(text, addResult -> UIUtils.runInMainThread(() -> addOption(addResult)));
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 新选项放在 "添加" 之前 (共享列表可能已由添加方插入) 并选中
     */
    private void addOption(ChooseFilterItemData addResult) {
        if (addResult == null) {
            return;
        }
        if (mOptionList == null) {
            mOptionList = new ArrayList<>();
        }
        // Example: [A, B, add] becomes [A, B, new, add]; a list without a trailing add cell gets
        // the new option at the end, and an option already present is only selected.
        if (!mOptionList.contains(addResult)) {
            int last = mOptionList.size() - 1;
            boolean endsWithAdd = last >= 0 && ADD_OPTION_VALUE.equals(mOptionList.get(last).value);
            mOptionList.add(endsWithAdd ? last : mOptionList.size(), addResult);
        }
        if (!data.needMulitChoose) {
            mSelected.clear();
        }
        mSelected.add(addResult.text);
        data.value = TextUtils.join(",", mSelected);
        showOptions();
    }

    @Override
    public String getFormItemValue() {
        // Selection order is kept, so the result is B,A if B was picked first.
        data.value = TextUtils.join(",", mSelected);
        return data.value;
    }

    @Override
    public boolean checkDataValid() {
        if (data.require && mSelected.isEmpty()) {
            UIUtils.showToastShort("请选择" + data.title);
            return false;
        }
        return true;
    }
}
