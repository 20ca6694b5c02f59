/*
 * Decides the first page the app shows. onCreate reads the cached privacy flag: if it is unset, a
 * consent dialog appears, and agreeing stores the flag and goes on; if it is set, gotoNextPage
 * runs at once. gotoNextPage may first show the guide layout, whose button calls gotoNextPage
 * again. After that it opens the login page when no token is held, or it refreshes the user detail
 * from the server and then opens the main page. Subclasses adjust this flow through consetPrivacy,
 * getQueryUserDetailCallback and needGuidePage.
 */
package com.bm001.arena.na.app.base.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.IQueryUserDetailCallback;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

/**
 * 闪屏页面：首次启动先征得隐私政策同意，然后未登录打开登录页面，已登录查询用户详情后打开主页面。
 */
public abstract class BasisSplashActivity extends ArenaBaseActivity {

    /**
     * 用户详情查询
     */
    public static final String URL_QUERY_USER_DETAIL = "/b/employee/queryDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basis_splash);

        // The default is false, so a first start, or a start after the cache was cleared, always
        // shows the dialog.
        if (CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.PRIVACY_READ, boolean.class, false)) {
            gotoNextPage();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        ConfigConstant config = ConfigConstant.getInstance();
        // The protocol and policy texts are taken from ConfigConstant fields and appended to the
        // message as they are.
        String msg = "欢迎使用" + getString(R.string.custom_app_name) + "！请您阅读并同意《用户服务协议》和《隐私政策》后开始使用。"
                + "\n用户服务协议：" + config.mUserServerProtocol
                + "\n隐私政策：" + config.mPrivacyPolicy;
        MessageManager.showDialog(0, "用户协议与隐私政策", msg, new MyRunnable() {
            @Override
            public void run() {
                // The flag is stored before moving on, so later starts skip the dialog.
                CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.PRIVACY_READ, boolean.class, true, true);
                consetPrivacy(true);
                gotoNextPage();
            }
        }, "同意", true, new MyRunnable() {
            @Override
            public void run() {
                // Refusing only notifies the subclass; the page stays on screen, and
                // delayedClosePage is there for closing it.
                consetPrivacy(false);
            }
        }, "不同意");
    }

    /**
     * Called after the privacy dialog with the user's choice; the page then goes on by itself
     * when agreed, and stays (until the subclass closes it) when refused.
     */
    protected void consetPrivacy(boolean agree) {
    }

    /**
     * Closes the page (and so the app) a moment after telling the user why.
     */
    protected void delayedClosePage() {
        UIUtils.showToastShort("需要同意隐私政策才能使用");
        UIUtils.postDelayed(this::finish, 1500);
    }

    /**
     * 用户详情查询后的回调
     */
    protected IQueryUserDetailCallback getQueryUserDetailCallback() {
        // Returns null by default, so no one is told about the refreshed user detail.
        return null;
    }

    /**
     * 是否在首次启动时显示引导页
     */
    protected boolean needGuidePage() {
        return true;
    }

    /**
     * After the guide page (first start only, when needGuidePage()): not logged in, the login
     * page; logged in, the user detail is refreshed, then the main page; an expired login (code
     * 202) goes to the login page instead.
     */
    private void gotoNextPage() {
        // The guide flag is set only from the start button, so leaving the guide without tapping
        // it shows the guide again on the next start.
        if (needGuidePage() && !CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.GUIDE_ONE, boolean.class, false)) {
            setContentView(R.layout.activity_basis_guide);
            findViewById(R.id.tv_guide_start).setOnClickListener(v -> {
                CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.GUIDE_ONE, boolean.class, true, true);
                // Calling again with the flag now set skips the guide and goes on to the login
                // check.
                gotoNextPage();
            });
            return;
        }
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // A missing user service or an empty token counts as not logged in; finish keeps the
        // splash out of the back stack.
        if (userInfoService == null || TextUtils.isEmpty(userInfoService.getToken())) {
            PageSwtichControl.openLoginPage(this);
            finish();
            return;
        }
        // Sends an empty JSON body; the reply is read as a plain JSONObject and later handed to
        // saveLoginInfo.
        BizNetworkHelp.getInstance().postAsyncHttp(URL_QUERY_USER_DETAIL, new JSONObject(), JSONObject.class,
                new BizNetworkHelp.HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(SimpleResponseData<JSONObject> response) {
                        if (response.isSuccess() && response.data != null) {
                            // Saves the new detail under the current token, then passes the stored
                            // user info to the subclass callback if there is one.
                            userInfoService.saveLoginInfo(userInfoService.getToken(), response.data);
                            IQueryUserDetailCallback callback = getQueryUserDetailCallback();
                            if (callback != null) {
                                callback.callback(userInfoService.getUserInfo());
                            }
                        } else if ("202".equals(response.code)) {
                            // Code 202 logs out and only finishes the splash, without opening the
                            // main page; any other unsuccessful reply falls through to the main
                            // page and leaves the saved detail unchanged.
                            userInfoService.logout();
                            finish();
                            return;
                        }
                        openMainPage();
                    }

                    @Override
                    public void onFailure() {
                        // A network failure still opens the main page, using whatever user info
                        // was already saved.
                        openMainPage();
                    }
                });
    }

    private void openMainPage() {
        PageSwtichControl.openMainPage(this);
        finish();
    }
}
