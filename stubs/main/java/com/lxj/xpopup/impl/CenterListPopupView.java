// Stand-in for XPopup (com.github.li-xiaojun:XPopup): centred list popup of asCenterList.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * 居中的选项列表：点一项即回调并关闭。
 */
public class CenterListPopupView extends CenterPopupView {
    private final String mTitle;
    private final String[] mItems;
    private final OnSelectListener mListener;

    public CenterListPopupView(Context context, String title, String[] items, OnSelectListener listener) {
        super(context);
        mTitle = title;
        mItems = items == null ? new String[0] : items;
        mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        // Returns no layout id, unlike XPopup's own list popup, which inflates a layout resource
        // with a list view; this stub instead builds plain TextView rows in code in onCreate.
        return 0;
    }

    @Override
    protected void onCreate() {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (14 * density);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(getContext());
            title.setText(mTitle);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            list.addView(title);
        }
        for (int i = 0; i < mItems.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(mItems[i]);
            item.setTextColor(0xFF333333);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelect(position, mItems[position]);
                }
            });
            list.addView(item);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        mContentContainer.addView(scrollView, new LayoutParams(getMaxWidth(), LayoutParams.WRAP_CONTENT));
    }
}
