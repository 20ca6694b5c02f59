/*
 * Lays out the share panel in code inside onCreate and adds it to mContentContainer: an optional
 * top view, rows of buttons, an optional bottom view and a cancel row. Each button closes the
 * popup and then calls share, which sends an SMS intent, a mini program share or a URL share
 * through UMShareHandler, and then runs shareLaterCallback. The host Activity for UMShareHandler
 * is found by walking the context's ContextWrapper chain.
 */
package com.bm001.arena.support.choose.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * 底部分享面板：按钮按 columnCount 列排开，点按钮把它的 shareContentData 分享到对应平台
 * （"MSM" 走短信，其余走微信分享），然后执行 shareLaterCallback。
 */
public class SharePopup extends BottomPopupView {
    private final List<ShareBtnData> mShareBtnList;
    private final String mCancelText;
    private final int mColumnCount;
    private final View mTopView;
    private final View mBottomView;

    /**
     * @param topView    显示在按钮上方的视图，可为 null
     * @param bottomView 显示在按钮与取消之间的视图，可为 null
     */
    public SharePopup(Context context, List<ShareBtnData> shareBtnList, String cancelText, int columnCount, View topView, View bottomView) {
        super(context);
        mShareBtnList = shareBtnList;
        // A null or empty label falls back to the default cancel text.
        mCancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        // Clamping to 1 keeps the modulo in onCreate from dividing by zero; a count of 0 or less
        // gives one button per row.
        mColumnCount = Math.max(columnCount, 1);
        mTopView = topView;
        mBottomView = bottomView;
    }

    @Override
    protected int getImplLayoutId() {
        // No layout resource is used; onCreate builds the view tree itself.
        return 0;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int padding = UIUtils.dip2px(16);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        if (mTopView != null) {
            panel.addView(mTopView);
        }
        LinearLayout row = null;
        for (int i = 0; i < mShareBtnList.size(); i++) {
            // A new row starts at each multiple of the column count, for example at indexes 0, 4
            // and 8 with 4 columns.
            if (i % mColumnCount == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, padding, 0, 0);
                panel.addView(row);
            }
            // Zero width with weight 1 gives each button an equal share of the row.
            row.addView(createButton(mShareBtnList.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行补空位，保持列宽一致
        while (row != null && row.getChildCount() % mColumnCount != 0) {
            // For example, 5 buttons in 4 columns leave a last row of 1 button, which gets 3 blank
            // weighted views so it keeps a quarter of the width. An empty list leaves row null and
            // skips this step.
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }
        if (mBottomView != null) {
            panel.addView(mBottomView);
        }
        TextView cancel = new TextView(getContext());
        cancel.setText(mCancelText);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xFF333333);
        cancel.setPadding(0, padding, 0, padding);
        // Cancel only dismisses; no share or callback runs.
        cancel.setOnClickListener(v -> dismiss());
        panel.addView(cancel);
        mContentContainer.addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View createButton(ShareBtnData btnData) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        int size = UIUtils.dip2px(48);
        button.addView(icon, new LinearLayout.LayoutParams(size, size));
        // An empty icon URL leaves a blank 48dp square.
        if (!TextUtils.isEmpty(btnData.icon)) {
            // Glide is bound to the application context, so the load follows the application's
            // lifecycle and not the popup's.
            Glide.with(UIUtils.getContext()).load(btnData.icon).into(icon);
        }
        TextView name = new TextView(getContext());
        name.setText(btnData.name);
        name.setTextColor(0xFF333333);
        name.setGravity(Gravity.CENTER);
        button.addView(name);
        button.setOnClickListener(v -> {
            // The popup is dismissed first, then the share starts, for every button.
            dismiss();
            share(btnData.shareContentData);
        });
        return button;
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps wrappers until an Activity appears. A chain without one returns null, and share
        // passes that null on to UMShareHandler as it is.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void share(ShareContentData content) {
        if (content == null) {
            return;
        }
        Activity activity = activity();
        // The SMS branch is chosen before shareType is looked at.
        if (BasisConfigConstant.SharePlatform.MSM.equals(content.platform)) {
            // The body is the content, then a space and the url, with each part left out when
            // null. trim drops the leading space, so a url-only share gives just the url.
            String body = (content.content == null ? "" : content.content) + (content.url == null ? "" : " " + content.url);
            // smsto: with no number opens the SMS composer without a recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body.trim());
            // NEW_TASK lets the start work from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                UIUtils.showToastShort("无法打开短信");
            }
        } else if (content.shareType == BasisConfigConstant.ShareType.SP) {
            new UMShareHandler(activity).sharedSp(content.url, content.title, content.content, content.image,
                    content.path, content.userName, content.miniprogramType);
        } else {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(content.title);
            shareInfo.setContent(content.content);
            shareInfo.setImage(content.image);
            shareInfo.setUrl(content.url);
            new UMShareHandler(activity).sharedURL(content.platform, shareInfo, false);
        }
        // Runs right after the share call returns, in every branch.
        if (content.shareLaterCallback != null) {
            content.shareLaterCallback.run();
        }
    }
}
