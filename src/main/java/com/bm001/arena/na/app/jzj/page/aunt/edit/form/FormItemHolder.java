/*
 * Base for every form item view: the constructor inflates getViewLayout() without a parent and
 * calls initViewConfig, then create picks the subclass for the item's formType and calls setData.
 * setData links the item back to the holder and runs refreshView, whose subclass overrides end by
 * calling refreshFormData to copy the value into the widgets. Subclasses supply the value through
 * getFormItemValue and a validation result through checkDataValid, and addOptionTag is a shared
 * helper for + text chips.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.form;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.FamilyMemberFormItemHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.FormPhotoOrVideoHolder;
import com.bm001.arena.util.UIUtils;

/**
 * 表单项视图的基类: 构造时加载布局, setData 后按数据展示, 并把自己登记为数据的刷新与取值接口.
 * 布局中可选的 tv_title / tv_require 由这里绑定.
 */
public abstract class FormItemHolder implements IFormRefreshData, IFormItemGetValue {

    protected FormItemData data;

    private final View mRootView;
    private TextView mTvTitle;
    private View mRequire;

    public FormItemHolder() {
        // No parent is given, so the view stays unattached until the group view adds it; an
        // Activity context, when available, inflates with the page's theme.
        mRootView = LayoutInflater.from(getContext()).inflate(getViewLayout(), null, false);
        // initViewConfig runs inside this constructor, before subclass field initializers, so
        // subclass fields it sets must have no initializers or they would be overwritten.
        initViewConfig();
    }

    /**
     * 当前页面, 没有时用应用的 Context
     */
    protected static Context getContext() {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        return activity != null ? activity : UIUtils.getContext();
    }

    /**
     * 按表单项类型创建视图
     */
    public static FormItemHolder create(FormItemData itemData) {
        FormItemHolder holder;
        switch (itemData.formType) {
            case input_desc:
                holder = new FormInputDescHolder();
                break;
            case select_grid:
                holder = new FormSelectGridHolder();
                break;
            case switch_btn:
                holder = new FormSwitchHolder();
                break;
            case train:
                holder = new FormTrainHolder();
                break;
            case family_member:
                holder = new FamilyMemberFormItemHolder();
                break;
            case tag_flow:
                holder = new FormTagFlowHolder();
                break;
            case head_photo:
                holder = new FormHeadPhotoHolder();
                break;
            case custom:
                // The custom holder comes from the item's own callback; setData is still applied
                // to it below.
                holder = itemData.formCustomHolder.getHolder();
                break;
            case photo_or_video:
                holder = new FormPhotoOrVideoHolder();
                break;
            case input:
            default:
                // Any type not listed falls back to the plain input.
                holder = new FormInputHolder();
                break;
        }
        holder.setData(itemData);
        return holder;
    }

    protected abstract int getViewLayout();

    protected void initViewConfig() {
        // Both views are optional; layouts without them leave these fields null, which refreshView
        // checks.
        mTvTitle = findViewById(R.id.tv_title);
        mRequire = findViewById(R.id.tv_require);
    }

    public void setData(FormItemData data) {
        this.data = data;
        // Lets code that holds only the item refresh or read this holder.
        data.formItemRefreshData = this;
        data.formItemGetValue = this;
        refreshView();
    }

    public FormItemData getData() {
        return data;
    }

    public View getRootView() {
        return mRootView;
    }

    public void refreshView() {
        if (mTvTitle != null && data.title != null) {
            mTvTitle.setText(data.title);
        }
        if (mRequire != null) {
            // INVISIBLE rather than GONE keeps the marker's space reserved whether the item is
            // required or not.
            mRequire.setVisibility(data.require ? View.VISIBLE : View.INVISIBLE);
        }
        int top = data.needMarginTop ? UIUtils.getDip10() : 0;
        // Only the top padding changes; the layout's left, right and bottom padding are kept.
        // Example: needMarginTop true gives a top padding of getDip10().
        mRootView.setPadding(mRootView.getPaddingLeft(), top, mRootView.getPaddingRight(), mRootView.getPaddingBottom());
    }

    @Override
    public abstract void refreshFormData();

    /**
     * 用户当前的值 (也写回 data.value), 没有值的项返回 null
     */
    @Override
    public abstract String getFormItemValue();

    /**
     * 检查必填与输入规则, 不合格时提示并返回 false
     */
    public abstract boolean checkDataValid();

    /**
     * 在 container 末尾加一个 "+ text" 的选项标签
     */
    protected static void addOptionTag(LinearLayout container, String text, int topMargin, View.OnClickListener click) {
        TextView tv = new TextView(container.getContext());
        tv.setText("+ " + text);
        tv.setBackgroundResource(R.drawable.aunt_edit_option_bg);
        // Half of dip10 vertically and a full dip10 horizontally; the right margin below spaces
        // tags apart.
        tv.setPadding(UIUtils.getDip10(), UIUtils.getDip10() / 2, UIUtils.getDip10(), UIUtils.getDip10() / 2);
        tv.setOnClickListener(click);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, topMargin, UIUtils.getDip10() / 2, 0);
        container.addView(tv, lp);
    }

    protected <T extends View> T $(int id) {
        return mRootView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
