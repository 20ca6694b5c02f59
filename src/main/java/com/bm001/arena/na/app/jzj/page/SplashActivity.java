/*
 * Adapts the shared splash screen for this app: it sets the image shown while RN loads, turns off
 * the guide page, closes the page when privacy consent is refused, and initialises multi-account
 * management once the user detail query calls back.
 */
package com.bm001.arena.na.app.jzj.page;

import android.os.Bundle;

import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.na.app.base.page.BasisSplashActivity;
import com.bm001.arena.na.app.base.page.common.manage.MuiltLoginAccountManager;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.IQueryUserDetailCallback;
import com.bm001.arena.service.layer.user.UserInfoService;

/**
 * 闪屏页面
 */
public class SplashActivity extends BasisSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //RN加载过程中显示的图片
        RnApplication.mRNLoadingResId = R.drawable.partner_rn_loading;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void consetPrivacy(boolean agree) {
        // On refusal, it calls getToken on the user service when that service exists, then closes
        // the page after a delay. Agreeing does nothing here.
        if (!agree) {
            UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().
                    queryService(ServiceTypeEnum.USER);
            if (userInfoService != null)
                userInfoService.getToken();

            delayedClosePage();
        }
    }

    @Override
    protected IQueryUserDetailCallback getQueryUserDetailCallback() {
        return info -> {
            //初始化多账户管理
            MuiltLoginAccountManager.getInstance().init();
        };
    }

    @Override
    protected boolean needGuidePage() {
        return false;
    }
}
