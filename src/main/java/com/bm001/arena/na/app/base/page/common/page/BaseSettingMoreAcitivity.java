/*
 * The "更多" settings page, built from SettingItemData rows. There is always a check-update row
 * showing the current version name, plus a feedback row when the subclass reports JZJ mode. Each
 * row becomes a SettingItemHolder, added to ll_container in list order, with its click bound to an
 * action. The update check chooses its path by app type and shows a progress dialog that closes
 * when the check ends.
 */
package com.bm001.arena.na.app.base.page.common.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.na.app.base.holder.setting.SettingItemHolder;
import com.bm001.arena.na.app.base.update.AppManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "更多" settings page: the version with the update check and, in JZJ mode, the feedback page of
 * the JZJ module.
 */
public abstract class BaseSettingMoreAcitivity extends ArenaBaseActivity {

    /** The JZJ module's feedback page (started by class name: the base module cannot see it). */
    private static final String JZJ_FEEDBACK_PAGE = "com.bm001.arena.na.app.jzj.page.setting.FeedbackActivity";

    /** True in the JZJ app: the page offers the JZJ feedback page. */
    protected abstract boolean isJZJMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        configTitleAndBackBtn("更多");
        LinearLayout container = findViewById(R.id.ll_container);

        List<SettingItemData> items = new ArrayList<>(2);
        SettingItemData update = new SettingItemData(true, "检查更新", "当前版本" + AppUtils.getVersionName(this), "");
        // The click is a method reference, so tapping the row starts checkUpdate on this activity.
        update.click = this::checkUpdate;
        items.add(update);
        if (isJZJMode()) {
            SettingItemData feedback = new SettingItemData(false, "意见反馈", "", "");
            // The page is started by package context and class name through setClassName, with no
            // compile-time reference to the class.
            feedback.click = () -> startActivity(new Intent().setClassName(this, JZJ_FEEDBACK_PAGE));
            items.add(feedback);
        }
        for (SettingItemData item : items) {
            SettingItemHolder holder = new SettingItemHolder();
            container.addView(holder.getRootView());
            holder.setData(item);
        }
    }

    private void checkUpdate() {
        MessageManager.showProgressDialog("检查中...");
        // onFinish only closes the dialog, while onLatest also tells the user the version is
        // current. In AppManager, onFinish runs on a failed query or when the prompt is dismissed
        // with the later button. onLatest runs when the server's version code is not higher.
        Runnable onFinish = MessageManager::closeProgressDialog;
        Runnable onLatest = () -> {
            MessageManager.closeProgressDialog();
            UIUtils.showToastShort("当前版本已经是最新");
        };
        // The JZJ app calls update and the others call updateEhome; both lead to AppManager.update
        // with the same callbacks.
        if (BasisConfigConstant.isBm001JZJApp()) {
            AppManager.getInstance().update(this, onFinish, onLatest);
        } else {
            AppManager.getInstance().updateEhome(this, onFinish, onLatest);
        }
    }
}
