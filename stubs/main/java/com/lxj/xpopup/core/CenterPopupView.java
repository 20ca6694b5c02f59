// Stand-in for XPopup (com.github.li-xiaojun:XPopup): popup centred on the page.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * 居中弹窗，内容宽度默认为屏宽的 80%。
 */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth : (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
