/*
 * Application start-up for this build: before the base onCreate runs, it picks the main page
 * class, fills the WeCom share settings, passes the base app parameters from BuildConfig to
 * initAppParams and sets the app logo resource.
 */
package com.bm001.partner;

import android.app.Application;
import android.content.Intent;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.na.app.base.application.BasisApplicationLike;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.arena.na.app.jzj.page.MainActivity;

public class BrandManageApplicationLike extends BasisApplicationLike {

    public BrandManageApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        //设置`Jzj`页面跳转
        PageSwtichControl.mMainActivityClass = MainActivity.class;
        // The WeCom corp id and app secret are literal strings here, while the agent id and schema
        // come from BuildConfig.
        BasisConfigConstant.weworkShareWorkId = "YOUR_WEWORK_CORP_ID";
        BasisConfigConstant.weworkShareAppSecret = "YOUR_WEWORK_APP_SECRET";
        BasisConfigConstant.weworkShareAppAgentId = BuildConfig.WEWORK_SHARE_APP_AGENT_ID;
        BasisConfigConstant.weworkShareAppSchema = BuildConfig.WEWORK_SHARE_APP_SCHEMA;
        //基础信息初始化
        initAppParams(BuildConfig.REAL_PACKAGE_NAME,
                BuildConfig.APP_MAIN_THEME_COLOR,
                BuildConfig.COMPANY_ID,
                BuildConfig.WX_APP_ID,
                BuildConfig.WX_APP_SECRET);
        ConfigConstant.getInstance().appLogoResId = com.bm001.ehome.android.config.basis.R.drawable.config_app_logo;

        // super.onCreate() is called last, so every static field set above is already in place
        // when the base class starts up.
        super.onCreate();
    }
}
