/*
 * Base for list rows and list headers. The constructor inflates and configures the row view,
 * setData stores the item and redraws, and getViewHolder wraps the same root view for
 * RecyclerView. The wrapper keeps a back reference, so the adapter can reach this holder from the
 * ViewHolder it is handed.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.holder.ViewFinder;
import com.bm001.arena.util.UIUtils;

/**
 * 列表条目 / 列表头部的持有者：填充 getViewLayout()，执行 initViewConfig()，并带一个
 * RecyclerView.ViewHolder，适配器绑定时通过 setData 刷新。
 */
public abstract class BaseViewHolder<T> extends ViewFinder {

    public T data;
    public View mHolderRootView;
    protected LinerListHolder mListViewHolder;
    private RecyclerView.ViewHolder mViewHolder;

    public BaseViewHolder() {
        this(null);
    }

    /**
     * parent 只用来生成布局参数，根视图不会加进 parent。
     */
    protected BaseViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent != null ? parent.getContext() : UIUtils.getContext());
        // As in BaseHolder, this runs getViewLayout and initViewConfig inside the constructor,
        // before subclass field initializers have run.
        mHolderRootView = inflater.inflate(getViewLayout(), parent, false);
        initViewConfig();
    }

    protected abstract int getViewLayout();

    protected abstract void initViewConfig();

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
        return mHolderRootView;
    }

    /** 所属列表（可为 null） */
    public void setListViewHolder(LinerListHolder listViewHolder) {
        mListViewHolder = listViewHolder;
    }

    /**
     * RecyclerView 用的 ViewHolder，根视图即条目视图；RecyclerViewAdapter 通过它找回本持有者。
     */
    public RecyclerView.ViewHolder getViewHolder() {
        // Created once and cached, so the adapter gets the same ViewHolder every time for a given
        // holder.
        if (mViewHolder == null) {
            mViewHolder = new Holder(this);
        }
        return mViewHolder;
    }

    /** 由 getViewHolder() 生成，带回所属的 BaseViewHolder */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Uses the raw type so rows of any data type share one wrapper; RecyclerViewAdapter casts
         * back to it when binding.
         */
        public final BaseViewHolder owner;

        Holder(BaseViewHolder owner) {
            super(owner.mHolderRootView);
            this.owner = owner;
        }
    }
}
