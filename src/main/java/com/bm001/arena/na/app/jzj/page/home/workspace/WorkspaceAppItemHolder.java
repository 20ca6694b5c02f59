/*
 * Binds one workspace app (HomeApp.tree) to an icon and a name, and opens its path when tapped.
 * The click listener is installed once in initViewConfig and reads the currently bound data on
 * each tap. open is static, takes any HomeAppItem, and picks the target from the path prefix.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.developer.DeveloperManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.widget.IconFontTextView;

/**
 * 工作台的一个应用：图标（tree.icon，tree.color 着色）和名称；点击打开 tree.path。
 */
public class WorkspaceAppItemHolder extends RecyclerBaseViewHolder<HomeApp> {
    private IconFontTextView mIftvAppIcon;
    private TextView mTvAppName;

    public WorkspaceAppItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_app_item;
    }

    @Override
    protected void initViewConfig() {
        mIftvAppIcon = $(R.id.iftv_app_icon);
        mTvAppName = $(R.id.tv_app_name);
        mHolderRootView.setOnClickListener(v -> {
            // Taps on a row without data or tree are ignored.
            if (data != null && data.tree != null) {
                open(data.tree);
            }
        });
    }

    @Override
    protected void showView() {
        // showView expects data.tree to be set.
        HomeAppItem tree = data.tree;
        mIftvAppIcon.setTextImg2(tree.icon);
        // The theme color is the fallback: "#FF8800" is used as given, while null or "abc" throw
        // inside parseColor and leave the theme color.
        int color = ConfigConstant.getInstance().mMainThemeColorValue;
        try {
            color = Color.parseColor(tree.color);
        } catch (Exception ignored) {
        }
        mIftvAppIcon.setTextColor(color);
        mTvAppName.setText(tree.name);
    }

    /**
     * "rn://…" opens the RN page, a path starting with "/" the native page of that route, anything
     * else (an H5 route key or a URL) the H5 page.
     */
    public static void open(HomeAppItem app) {
        String path = app.path;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("test_na://") || path.startsWith("test_h5://")) {
            // Developer tools (added to the menu in developer builds).
            DeveloperManager.getInstance().handlerTestAction(path, app.name);
        } else if (path.startsWith("rn://")) {
            RNService.open(path, app.name);
        } else if (path.startsWith("/")) {
            // Navigates with the foreground activity as the context.
            ARouter.getInstance().build(path).navigation(ArenaBaseActivity.getForegroundActivity());
        } else {
            WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
            // Without a registered web service, the tap does nothing.
            if (webService != null) {
                webService.requestOpenPage(path, app.name, null, ArenaBaseActivity.getForegroundActivity());
            }
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
