/*
 * Adapter that merges data rows, extra rows at fixed positions, an optional empty hint and an
 * optional last footer into one position space. rowAt maps each position to its row, and type
 * lookup, creation and binding all go through it. Only data rows are bound.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表适配器：数据行由 getItemViewHolder 创建，绑定时把第 i 条数据交给条目的 BaseViewHolder.setData；
 * 另外可带非数据行（OtherViewItem）、空数据时的提示行和底部加载提示行。
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_EMPTY = -2;
    /**
     * Each extra row gets 1000 plus its index in the sorted list, which keeps it apart from the
     * data, footer and empty types.
     */
    private static final int TYPE_OTHER_BASE = 1000;

    private List mData;
    private final boolean mShowFooter;
    private final View mEmptyView;
    private final int mSpacing;
    private final List<OtherViewItem> mOtherItems = new ArrayList<>();
    private TextView mFooterView;
    private String mFooterText = "";
    private boolean mShowEmpty;

    /**
     * @param data         数据（直接引用，不复制）
     * @param showFooter   是否带底部加载提示行
     * @param emptyView    数据为空时显示的行，可为 null
     * @param spacing      数据行的上间距（px）
     * @param otherItems   非数据行，可为 null
     */
    public RecyclerViewAdapter(List data, boolean showFooter, View emptyView, int spacing, List<OtherViewItem> otherItems) {
        mData = data != null ? data : new ArrayList();
        mShowFooter = showFooter;
        mEmptyView = emptyView;
        mSpacing = spacing;
        if (otherItems != null) {
            mOtherItems.addAll(otherItems);
            // Sorted by position because rowAt counts how many extra rows come before a given
            // position.
            Collections.sort(mOtherItems, (a, b) -> a.position - b.position);
        }
    }

    protected abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent);

    /**
     * 非数据行的 ViewHolder；返回 null 时使用 customHolder.getViewHolder()。
     */
    protected abstract RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customHolder);

    /** 换成新数据并刷新 */
    public void updateData(List data) {
        mData = data != null ? data : new ArrayList();
        notifyDataSetChanged();
    }

    /** 底部提示行的文字（空串时隐藏） */
    public void setFooterText(String text) {
        mFooterText = text == null ? "" : text;
        if (mFooterView != null) {
            mFooterView.setText(mFooterText);
            // Also updates the live footer view, so the text changes without a rebind; before the
            // footer exists, the text is kept and applied when the footer is created.
            mFooterView.setVisibility(mFooterText.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** 数据为空时是否显示空数据行 */
    public void setShowEmpty(boolean showEmpty) {
        mShowEmpty = showEmpty;
    }

    private boolean emptyShown() {
        // The empty row needs all three: permission from the caller, a view to show and no data
        // rows.
        return mShowEmpty && mEmptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + mOtherItems.size() + (emptyShown() ? 1 : 0) + (mShowFooter ? 1 : 0);
    }

    /** 位置对应的非数据行，或数据下标（Integer），或 null（空数据行/底部行） */
    private Object rowAt(int position) {
        int count = getItemCount();
        if (mShowFooter && position == count - 1) {
            return null;
        }
        int dataIndex = position;
        for (OtherViewItem item : mOtherItems) {
            if (item.position == position) {
                return item;
            }
            // Each extra row before this position moves the data index down by one. Example: extra
            // rows at 0 and 3, five data rows and the footer on (8 positions); position 4 gives
            // data index 2, position 3 gives the second extra row, and position 7 is the footer.
            if (item.position < position) {
                dataIndex--;
            }
        }
        return dataIndex < mData.size() ? dataIndex : null;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rowAt(position);
        if (row instanceof OtherViewItem) {
            return TYPE_OTHER_BASE + mOtherItems.indexOf(row);
        }
        if (row instanceof Integer) {
            return TYPE_ITEM;
        }
        return mShowFooter && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return getItemViewHolder(parent);
        }
        if (viewType == TYPE_FOOTER) {
            // Kept so setFooterText can change the footer later; it is replaced if RecyclerView
            // creates another footer holder.
            mFooterView = new TextView(parent.getContext());
            mFooterView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mFooterView.setGravity(android.view.Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            mFooterView.setPadding(0, padding, 0, padding);
            mFooterView.setTextColor(0xFF999999);
            setFooterText(mFooterText);
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        if (viewType == TYPE_EMPTY) {
            // A view can have only one parent, and adding one that still has a parent throws, so
            // the shared view is removed from any earlier parent first.
            detach(mEmptyView);
            return new RecyclerView.ViewHolder(mEmptyView) {
            };
        }
        BaseViewHolder holder = mOtherItems.get(viewType - TYPE_OTHER_BASE).holder;
        RecyclerView.ViewHolder viewHolder = getCustomItemViewHolder(parent, holder);
        if (viewHolder == null) {
            // Falls back to the holder's own cached ViewHolder after freeing its root view from
            // any old parent.
            detach(holder.mHolderRootView);
            viewHolder = holder.getViewHolder();
        }
        return viewHolder;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rowAt(position);
        // Footer, empty and extra rows, and any data row whose ViewHolder is not a BaseViewHolder
        // wrapper, are left as they are.
        if (!(row instanceof Integer) || !(holder instanceof BaseViewHolder.Holder)) {
            return;
        }
        // Spacing becomes a top margin only when the row's layout params support margins, so the
        // first row is pushed down too.
        if (mSpacing > 0 && holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = mSpacing;
        }
        ((BaseViewHolder.Holder) holder).owner.setData(mData.get((Integer) row));
    }
}
