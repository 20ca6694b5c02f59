/*
 * Application start-up run through Tinker's DefaultApplicationLike: a subclass may call
 * initAppParams to copy the theme colour, company id and wx app credentials into ConfigConstant
 * and BasisConfigConstant. onCreate then sets the default login page, initialises ARouter and
 * wires the user and web service proxies into ServiceLayerManager, so those settings must be in
 * place before it runs.
 */
package com.bm001.arena.na.app.base.application;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.arena.na.app.jzj.h5.WebServiceProxyImpl;
import com.bm001.arena.na.app.jzj.page.LoginActivity;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.service.layer.web.WebService;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The app's start-up, run by the Tinker loader application: the subclass sets the static
 * configuration and calls initAppParams before super.onCreate(), which then starts the framework.
 */
public class BasisApplicationLike extends DefaultApplicationLike {

    public BasisApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 基础信息初始化：主题色、公司、微信
     *
     * @param realPackageName 应用包名（安装包名，框架不读）
     * @param mainThemeColor  主题色，格式 #F6692E
     */
    protected void initAppParams(String realPackageName, String mainThemeColor, String companyId, String wxAppId, String wxAppSecret) {
        ConfigConstant config = ConfigConstant.getInstance();
        config.mMainThemeColor = mainThemeColor;
        // Keeps both the raw colour string and the value setMainThemeColorValue derives from it.
        config.setMainThemeColorValue(mainThemeColor);
        config.mCompanyId = companyId;
        BasisConfigConstant.mWxAppId = wxAppId;
        BasisConfigConstant.mWxAppSecret = wxAppSecret;
    }

    @Override
    public void onCreate() {
        // The Tinker base start-up runs first, before any of the framework set-up below.
        super.onCreate();
        Application application = getApplication();

        // A login page set earlier by a subclass is kept; LoginActivity is only the default.
        if (PageSwtichControl.mLoginActivityClass == null) {
            PageSwtichControl.mLoginActivityClass = LoginActivity.class;
        }

        //路由
        ARouter.init(application);

        //服务层：注册应用的实现
        ((UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER)).init();
        // Runs after the USER service's init call on the line above, and before the WEB service
        // gets its proxy.
        UserInfoServiceProxyImpl.register();
        ((WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB)).setWebServiceProxy(new WebServiceProxyImpl());
    }
}
