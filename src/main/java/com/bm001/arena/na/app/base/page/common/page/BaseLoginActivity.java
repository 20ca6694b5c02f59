/*
 * Account and password login page that subclasses configure with a layout and a login path. It
 * also completes WeChat logins announced on EventBus. Both paths end in loginSuccess, which stores
 * the token and user through UserInfoService, moves the account to the front of the device's
 * account list, opens the main page and closes this one. onCreate pre-fills the most recent
 * account and registers for events, and onDestroy unregisters them. mLoginRequesting stops a
 * second request until the first one answers.
 */
package com.bm001.arena.na.app.base.page.common.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.arena.na.app.base.page.common.bean.LoginUserResponse;
import com.bm001.arena.na.app.base.page.common.bean.WxLoginEvent;
import com.bm001.arena.na.app.base.page.common.manage.MuiltLoginAccountManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 账号密码登录页面。The subclass gives the layout (ids et_login_account, et_login_password, tv_login_btn, as in
 * activity_partner_login) and the login path; a successful reply's token and user are kept by
 * UserInfoService, then the main page opens.
 */
public abstract class BaseLoginActivity extends ArenaBaseActivity {

    private EditText mEtAccount;
    private EditText mEtPassword;
    /**
     * Set when a request is sent and cleared in both callbacks. While it is true, further taps on
     * the login button do nothing.
     */
    private boolean mLoginRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLogicPageLayout());
        getWindow().setStatusBarColor(getStateBarColor());

        mEtAccount = findViewById(R.id.et_login_account);
        mEtPassword = findViewById(R.id.et_login_password);
        findViewById(R.id.tv_login_btn).setOnClickListener(v -> login());

        //上次登录的账号
        List<String> accounts = MuiltLoginAccountManager.getInstance().getLoginAccounts();
        // getLoginAccounts never returns null, so only emptiness is checked. Entry 0 is the
        // account that logged in last.
        if (!accounts.isEmpty()) {
            mEtAccount.setText(accounts.get(0));
        }
        // Registering here and unregistering in onDestroy ties the WeChat subscription to this
        // page's lifetime.
        EventBus.getDefault().register(this);
    }

    protected abstract int getLogicPageLayout();

    protected int getStateBarColor() {
        return ConfigConstant.getInstance().mMainThemeColorValue;
    }

    /**
     * 登录接口（相对路径）
     */
    protected abstract String getLoginServerUrl();

    /**
     * Back on this page: true closes it, false only puts the app in the background, so the login
     * page shown after a logout stays open.
     */
    protected boolean logoutNeedFinishPage() {
        return true;
    }

    /**
     * 家政经纪人模式：登录时带上应用所属公司
     */
    protected boolean isJZJMode() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (logoutNeedFinishPage()) {
            super.onBackPressed();
        } else {
            // moveTaskToBack keeps the activity alive, so the login page is still shown when the
            // app comes back.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 微信登录（或微信登录后绑定手机号）得到了登录凭证
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxLoginEvent event) {
        // Only a reply carrying a token logs in. A WeChat user not yet bound has no token and is
        // ignored here.
        LoginUserResponse.LoginUserData data = event.getRes() == null ? null : event.getRes().getData();
        if (data != null && !TextUtils.isEmpty(data.getToken())) {
            // The typed data is round-tripped through JSON so that loginSuccess receives a
            // JSONObject, as it does on the password path.
            loginSuccess(data.getToken(), JSON.parseObject(JSON.toJSONString(data)));
        }
    }

    private void loginSuccess(String token, JSONObject userData) {
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // MuiltLoginAccountManager.init reads the current user from this same service, so it runs
        // after the save.
        userInfoService.saveLoginInfo(token, userData);
        MuiltLoginAccountManager.getInstance().init();

        PageSwtichControl.openMainPage(this);
        finish();
    }

    private void login() {
        String account = mEtAccount.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            UIUtils.showToastShort("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            UIUtils.showToastShort("请输入密码");
            return;
        }
        // This check comes after validation, so a repeated tap with an empty field still shows the
        // hint.
        if (mLoginRequesting) {
            return;
        }
        mLoginRequesting = true;

        JSONObject params = new JSONObject();
        params.put("account", account);
        params.put("password", password);
        if (isJZJMode()) {
            // In JZJ mode the configured company id is added to the request as companyId.
            params.put("companyId", ConfigConstant.getInstance().mCompanyId);
        }
        BizNetworkHelp.getInstance().postAsyncHttp(getLoginServerUrl(), params, JSONObject.class, false,
                new BizNetworkHelp.HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(SimpleResponseData<JSONObject> response) {
                        mLoginRequesting = false;
                        // A success flag alone is not enough. A reply without a token is treated
                        // as a failure and shows the server message or a default.
                        String token = response.data == null ? null : response.data.getString("token");
                        if (!response.isSuccess() || TextUtils.isEmpty(token)) {
                            UIUtils.showToastShort(TextUtils.isEmpty(response.msg) ? "登录失败，请重试" : response.msg);
                            return;
                        }
                        // If the server leaves out the account, the typed one is filled in so the
                        // stored user and the account list still get it.
                        if (TextUtils.isEmpty(response.data.getString("account"))) {
                            response.data.put("account", account);
                        }
                        loginSuccess(token, response.data);
                    }

                    @Override
                    public void onFailure() {
                        // The flag is also reset on failure, so the user can try again.
                        mLoginRequesting = false;
                        UIUtils.showToastShort("网络异常，请稍后重试");
                    }
                });
    }
}
