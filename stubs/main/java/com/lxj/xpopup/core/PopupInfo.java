// Stand-in for XPopup (com.github.li-xiaojun:XPopup): the options a Builder gives a popup.
package com.lxj.xpopup.core;

/**
 * 弹窗选项（由 XPopup.Builder 设置）。
 */
public class PopupInfo {
    public boolean isDestroyOnDismiss;
    public int maxWidth;
    public Boolean moveUpToKeyboard = true;
    public boolean autoFocusEditText = true;
    public Boolean dismissOnTouchOutside = true;
    public boolean enableDrag = true;
}
