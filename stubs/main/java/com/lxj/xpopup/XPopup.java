// Stand-in for XPopup (com.github.li-xiaojun:XPopup): the Builder with the options the app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * BasePopupView in this stub never reads isDestroyOnDismiss, moveUpToKeyboard,
         * autoFocusEditText or enableDrag, whereas the library acts on them.
         */
        public Builder isDestroyOnDismiss(boolean value) {
            popupInfo.isDestroyOnDismiss = value;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            popupInfo.maxWidth = maxWidth;
            return this;
        }

        public Builder moveUpToKeyboard(Boolean value) {
            popupInfo.moveUpToKeyboard = value;
            return this;
        }

        public Builder autoFocusEditText(boolean value) {
            popupInfo.autoFocusEditText = value;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean value) {
            popupInfo.dismissOnTouchOutside = value;
            return this;
        }

        public Builder enableDrag(boolean value) {
            popupInfo.enableDrag = value;
            return this;
        }

        /** 使用这些选项的自定义弹窗，调用其 show() 显示 */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /** 居中的选项列表 */
        public BasePopupView asCenterList(String title, String[] items, OnSelectListener listener) {
            return asCustom(new CenterListPopupView(context, title, items, listener));
        }
    }
}
