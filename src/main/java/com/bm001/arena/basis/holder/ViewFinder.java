/*
 * Lookup helpers shared by holders. Both search only inside whatever getRootView returns, and both
 * return null instead of throwing when there is no root yet.
 */
package com.bm001.arena.basis.holder;

import android.view.View;

/**
 * 非泛型的视图查找基类。BaseHolder/BaseViewHolder 被原始类型继承时，泛型方法 $() 仍需保留
 * 返回类型推断，所以查找方法放在这个不带类型参数的父类里。
 */
public abstract class ViewFinder {

    /** 根视图 */
    public abstract View getRootView();

    /** 在根视图内查找控件，返回类型由接收方推断 */
    protected <V extends View> V $(int id) {
        View root = getRootView();
        return root == null ? null : root.findViewById(id);
    }

    /** 同 $() */
    public <V extends View> V findViewById(int id) {
        View root = getRootView();
        return root == null ? null : root.findViewById(id);
    }
}
