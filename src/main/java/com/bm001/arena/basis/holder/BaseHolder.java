/*
 * Base for reusable view pieces that are not list rows. It inflates a layout, lets the subclass
 * bind its views, and redraws whenever data changes.
 */
package com.bm001.arena.basis.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.util.UIUtils;

/**
 * 视图持有者：构造时填充 getViewLayout() 并执行 initViewConfig()（childCallInitHolder() 为 true 时
 * 由子类自己调用 initHolder），setData 保存数据并 refreshView()。
 */
public abstract class BaseHolder<T> extends ViewFinder {

    protected T data;
    protected View mRootView;

    public BaseHolder() {
        // Inflating here runs getViewLayout and initViewConfig before subclass field initializers.
        // A subclass whose layout or setup reads its own fields therefore overrides
        // childCallInitHolder and calls initHolder later.
        if (!childCallInitHolder()) {
            initHolder(null);
        }
    }

    /**
     * 填充布局并执行 initViewConfig；parent 不为空时按 parent 生成布局参数（不添加进 parent）。
     */
    protected void initHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent != null ? parent.getContext() : UIUtils.getContext());
        // attachToRoot is false, so the caller still has to add mRootView to a container.
        mRootView = inflater.inflate(getViewLayout(), parent, false);
        initViewConfig();
    }

    /**
     * 为 true 时基类构造不填充布局，子类在自己的字段就绪后调用 initHolder。
     */
    protected boolean childCallInitHolder() {
        return false;
    }

    protected abstract int getViewLayout();

    protected abstract void initViewConfig();

    /** 按 data 刷新界面 */
    public void refreshView() {
    }

    public void setData(T data) {
        this.data = data;
        refreshView();
    }

    public T getData() {
        return data;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }
}
