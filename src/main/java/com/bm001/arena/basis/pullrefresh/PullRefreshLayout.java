/*
 * Pull-to-refresh container. It watches touches without taking them until the content is at its
 * top and the finger has moved down past the touch slop. It then takes over the gesture and shifts
 * the content by half the finger's travel. Releasing at or beyond the threshold runs the callback
 * and keeps the header showing until setRefreshing(false).
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：内容（第一个加入的子视图）滚到顶部后继续下拉，松手超过阈值即触发刷新。
 */
public class PullRefreshLayout extends FrameLayout {

    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mThreshold;
    private View mContent;
    private Runnable mOnRefresh;
    private boolean mEnable = true;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mDragging;

    public PullRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is 60 dp in pixels: at density 3 it is 180 px, and because the offset is
        // half the finger travel, the finger must move 360 px.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xFF999999);
        mHeader.setVisibility(GONE);
        // The header is exactly one threshold tall, so shifting the content by mThreshold uncovers
        // it fully.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold, Gravity.TOP));
    }

    public void setContent(View content) {
        mContent = content;
        // Index 0 places the content under the header, which was added earlier and now draws on
        // top.
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefresh(Runnable onRefresh) {
        mOnRefresh = onRefresh;
    }

    public void setEnablePull(boolean enable) {
        mEnable = enable;
    }

    /** 显示 / 收起刷新中的提示 */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        if (mContent != null) {
            mContent.setTranslationY(refreshing ? mThreshold : 0);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mRefreshing || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) returning false means the content is already at its top;
                // only then does a downward move start a pull.
                if (ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0, so moving back above the start point does not push the content upward.
        float offset = Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationY(offset);
                mHeader.setVisibility(VISIBLE);
                mHeader.setText(offset >= mThreshold ? "释放立即刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture never refreshes, even past the threshold; only a real
                // release does.
                if (offset >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP && mOnRefresh != null) {
                    setRefreshing(true);
                    mOnRefresh.run();
                } else {
                    setRefreshing(false);
                }
                return true;
            default:
                return true;
        }
    }
}
