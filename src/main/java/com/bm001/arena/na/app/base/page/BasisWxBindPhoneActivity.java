/*
 * Takes a phone number from the user and posts it, with the WeChat ids from the launching intent
 * and the configured company id, to the bind endpoint. A progress dialog covers the request, and
 * both reply paths close it on the UI thread. A reply counts as bound only when its result is "ok"
 * and it carries a non-empty token; that reply is posted on EventBus for the login page and this
 * page closes. Any other outcome keeps the page open and shows a toast.
 */
package com.bm001.arena.na.app.base.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.na.app.base.page.common.bean.LoginUserResponse;
import com.bm001.arena.na.app.base.page.common.bean.WxLoginEvent;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Binds an employee phone to a WeChat user that is not bound yet (extras "openId",
 * "accessToken"); the server then logs the employee in and the login page completes the login
 * through {@link WxLoginEvent}.
 */
public class BasisWxBindPhoneActivity extends ArenaBaseActivity {

    private EditText mEtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind_phone);
        configTitleAndBackBtn("绑定手机号");
        mEtPhone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_bind).setOnClickListener(v -> bind());
    }

    private void bind() {
        String phone = mEtPhone.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1, after trimming; for example, a number with a
        // leading +86 or with only 10 digits is refused.
        if (!phone.matches("1\\d{10}")) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }
        HashMap<String, Object> params = new HashMap<>(4);
        // A missing extra is sent as a null value.
        params.put("openId", getIntent().getStringExtra("openId"));
        params.put("accessToken", getIntent().getStringExtra("accessToken"));
        params.put("phone", phone);
        params.put("companyId", ConfigConstant.getInstance().mCompanyId);
        MessageManager.showProgressDialog("绑定中...");
        // The full URL is built from SERVER_URL, whereas the splash page posts to a bare path.
        BizNetworkHelp.getInstance().postAsyncHttpOrgData(BasisConfigConstant.SERVER_URL + "/core/grant/bindPhone", params, false, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData response) {
                // The reply data is turned back into text and parsed with Gson before
                // runOnUiThread, so only the finished object is used on the UI thread.
                LoginUserResponse res = response != null && response.data != null
                        ? GsonHelper.getInstance().fromJson(response.data.toString(), LoginUserResponse.class) : null;
                runOnUiThread(() -> {
                    MessageManager.closeProgressDialog();
                    if (res != null && "ok".equals(res.getResult()) && res.getData() != null && !TextUtils.isEmpty(res.getData().getToken())) {
                        EventBus.getDefault().post(new WxLoginEvent(res));
                        finish();
                    } else {
                        // Shows the server's msg when it has one; otherwise a generic retry text.
                        UIUtils.showToastShort(res != null && !TextUtils.isEmpty(res.getMsg()) ? res.getMsg() : "绑定失败，请重试");
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> {
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort("绑定失败，请检查网络");
                });
            }
        });
    }
}
