/*
 * Adapts the shared base login screen for this app: it supplies the layout, takes the status bar
 * color from the global theme config, sends login to the name-login endpoint, keeps the page open
 * on logout and turns on JZJ mode.
 */
package com.bm001.arena.na.app.jzj.page;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.na.app.base.page.common.page.BaseLoginActivity;
import com.bm001.arena.na.app.jzj.R;

/**
 * 登录页面
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected int getLogicPageLayout() {
        return R.layout.activity_partner_login;
    }

    @Override
    protected int getStateBarColor() {
        return ConfigConstant.getInstance().mMainThemeColorValue;
    }

    @Override
    protected String getLoginServerUrl() {
        return "/league-business/b/oauth/nameLogin";
    }

    @Override
    protected boolean logoutNeedFinishPage() {
        return false;
    }

    @Override
    protected boolean isJZJMode() {
        return true;
    }
}
