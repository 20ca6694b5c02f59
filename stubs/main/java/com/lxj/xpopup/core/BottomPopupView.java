// Stand-in for XPopup (com.github.li-xiaojun:XPopup): popup at the bottom of the page, full width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * 底部弹窗，铺满屏宽。
 */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }
}
