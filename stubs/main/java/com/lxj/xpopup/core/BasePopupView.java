// Stand-in for XPopup (com.github.li-xiaojun:XPopup): a popup laid over the activity's content with a dim shade.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 弹窗基类：show() 把自己盖在页面内容（android.R.id.content）之上，dismiss() 移除。
 * 内容来自 getImplLayoutId()，第一次显示时调用 onCreate()。
 */
public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    protected FrameLayout mContentContainer;
    private boolean mCreated;
    private boolean mShowing;

    public BasePopupView(Context context) {
        super(context);
        // The shade and content appear and vanish at once in this stub; the library animates both.
        setBackgroundColor(0x80000000);
        setClickable(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside == null || popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
        mContentContainer = new FrameLayout(context);
        mContentContainer.setClickable(true);
        addView(mContentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, getPopupGravity()));
    }

    /** 内容布局 */
    protected abstract int getImplLayoutId();

    /** 内容位置 */
    protected abstract int getPopupGravity();

    /** 内容最大宽度，0 不限 */
    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    /** 第一次显示时调用，子类在这里查找控件 */
    protected void onCreate() {
    }

    /** 每次显示后调用 */
    protected void onShow() {
    }

    /** 关闭后调用 */
    protected void onDismiss() {
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("XPopup needs an Activity context");
    }

    public BasePopupView show() {
        if (mShowing) {
            return this;
        }
        Activity activity = findActivity();
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContentContainer, true);
            }
            int maxWidth = getMaxWidth();
            LayoutParams params = (LayoutParams) mContentContainer.getLayoutParams();
            params.width = getPopupGravity() == Gravity.BOTTOM ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            if (maxWidth > 0 && getPopupGravity() != Gravity.BOTTOM) {
                View content = mContentContainer.getChildAt(0);
                if (content != null && content.getLayoutParams() != null) {
                    content.getLayoutParams().width = Math.min(maxWidth, getResources().getDisplayMetrics().widthPixels);
                }
            }
            onCreate();
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        onShow();
        return this;
    }

    /** 返回键关闭弹窗 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key always closes the popup here, while the library's Builder offers a
        // dismissOnBackPressed option that this stub lacks.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mShowing) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }

    public boolean isShow() {
        return mShowing;
    }
}
