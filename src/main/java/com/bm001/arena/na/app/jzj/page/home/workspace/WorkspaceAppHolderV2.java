/*
 * Renders one group of workspace apps: a group title above a four-column grid of
 * WorkspaceAppItemHolder cells. showView chooses padding, background and bottom split from the
 * item's flags. A group either stands alone as a full card or joins consecutive rows into one card
 * with rounded top and bottom pieces. The grid adapter reads mHomeAppItems directly, so showView
 * refills that list in place and then notifies the adapter.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceAppHolderV2 extends RecyclerBaseViewHolder<HomeApp> {
    private LinearLayout mLlHelpBtn;
    private TextView mTvGroupName;
    private View mLlAppItemRoot;
    private List<HomeApp> mHomeAppItems;
    private RecyclerViewAdapter mAdapter;
    private View mBottomSplit;
    private View mGotoActionBtn;
    private TextView mTvGroupBtn;
    public WorkspaceHolderV2 mWorkspaceHolderV2;

    public WorkspaceAppHolderV2(ViewGroup itemView) {
        super(itemView);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_app_v2;
    }

    @Override
    protected void initViewConfig() {
        mLlAppItemRoot = findViewById(R.id.ll_app_container_root);
        mBottomSplit = findViewById(R.id.v_bottom_split);
        mTvGroupName = findViewById(R.id.tv_group_name);
        mLlHelpBtn = $(R.id.ll_help_btn);

        RecyclerView recyclerView = findViewById(R.id.rv_app_list);
        // Four columns. The default layout params use full width and wrapped height, so each cell
        // fills its column.
        recyclerView.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // Created once and shared with the adapter below, so showView must change this list in
        // place rather than replace it.
        mHomeAppItems = new ArrayList<>(5);
        recyclerView.setAdapter(mAdapter = new RecyclerViewAdapter(mHomeAppItems, false, null, 0
                , null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder baseViewHolder = new WorkspaceAppItemHolder(parent);
                baseViewHolder.setListViewHolder(null);
                return baseViewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        });

        mGotoActionBtn = $(R.id.ll_goto_action);
        mTvGroupBtn = $(R.id.tv_group_btn);
    }

    @Override
    protected void showView() {
        // dp12 is getDip10() times 1.2, truncated: 30 gives 36 and 25 gives 30.
        int dp12 = (int)(UIUtils.getDip10() * 1.2);
        // A full group is a standalone white rounded card with top padding; this branch leaves the
        // split view's visibility unchanged.
        if(data.isFull){
            mHolderRootView.setPadding(0, dp12, 0, 0);
            mLlAppItemRoot.setBackgroundResource(com.bm001.arena.android.config.basis.R.drawable.white_r_8_bg_no_stroke);
        }else{
            // Otherwise consecutive rows join into one card. The first row gets top padding and
            // the top-rounded background, the last row gets the bottom-rounded one, and middle
            // rows have no background of their own.
            if(data.isFirst){
                mHolderRootView.setPadding(0, (int)(UIUtils.getDip10() * 1.2), 0, 0);
                mLlAppItemRoot.setBackgroundResource(R.drawable.workspace_app_container_bg_top);
            } else if(data.isLast){
                mHolderRootView.setPadding(0, 0, 0, 0);
                mLlAppItemRoot.setBackgroundResource(R.drawable.workspace_app_container_bg_bottom);
            } else {
                mHolderRootView.setPadding(0, 0, 0, 0);
                mLlAppItemRoot.setBackground(null);
            }
            // INVISIBLE rather than GONE keeps the split's space reserved on rows that are not
            // last.
            mBottomSplit.setVisibility(data.isLast ? View.VISIBLE : View.INVISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlAppItemRoot.getLayoutParams();

        // Only the last group gets a dp12 bottom margin. Every other group resets it to 0, which
        // matters when a holder is rebound to a different group.
        if(data.isLastGroup){
            layoutParams.bottomMargin = dp12;
        } else{
            layoutParams.bottomMargin = 0;
        }
        mLlAppItemRoot.setLayoutParams(layoutParams);

        // An empty group colour is replaced in the data item itself with the main theme colour, so
        // later readers of that item see the theme colour too.
        if(TextUtils.isEmpty(data.tree.color)){
            data.tree.color = ConfigConstant.getInstance().mMainThemeColor;
        }
        mTvGroupName.setText(data.tree.name);
        // Clearing before adding replaces the previous group's apps when the holder is rebound.
        mHomeAppItems.clear();
        mHomeAppItems.addAll(data.children);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
