/*
 * Completes a WeChat login by posting a SendAuth reply's code, with the WeChat app id and company
 * id, to the server's appExplicit grant endpoint and acting on the parsed LoginUserResponse. If
 * the reply has actType 2 and no token, the page posts UnAuthEvent and opens phone binding. If it
 * has actType 3 and a token, it posts WxLoginEvent. A non-ok result or a network failure shows a
 * toast, posts UnAuthEvent and closes the page.
 */
package com.bm001.ehome.wxapi;

import android.content.Intent;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.na.app.base.bean.UnAuthEvent;
import com.bm001.arena.na.app.base.page.BasisWXEntryActivity;
import com.bm001.arena.na.app.base.page.BasisWxBindPhoneActivity;
import com.bm001.arena.na.app.base.page.common.bean.LoginUserResponse;
import com.bm001.arena.na.app.base.page.common.bean.WxLoginEvent;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 对接微信返回的code 调用后台接口获取登录数据返回
 */
public class EHomeWXEntryActivity extends BasisWXEntryActivity {

    @Override
    public void success(BaseResp baseResp) {
        // Only a login reply carries a code; other replies (e.g. a share) just close the page.
        if (!(baseResp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        wxLogin(resp.code);
    }

    /**
     * 微信登录
     */
    private void wxLogin(final String authorizationCode) {
        final String url = BasisConfigConstant.SERVER_URL + "/core/grant/appExplicit";

        //1 创建参数map
        HashMap<String, Object> keyValue = new HashMap<>();
        // The app id and company id are read from the shared config when the request is built, so
        // they must be set before a login reply arrives.
        keyValue.put("appId", BasisConfigConstant.mWxAppId);
        keyValue.put("code", authorizationCode);
        keyValue.put("companyId", ConfigConstant.getInstance().mCompanyId);

        //2 执行请求
        BizNetworkHelp.getInstance().postAsyncHttpOrgData(url, keyValue, false, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData response) {

                if (response != null && response.data != null) {
                    // response.data is turned back into a JSON string and parsed into
                    // LoginUserResponse; a result of "ok" marks a usable login, and anything else
                    // carries an error text in msg.
                    final LoginUserResponse res = GsonHelper.getInstance().fromJson(response.data.toString(), LoginUserResponse.class);
                    if ("ok".equals(res.getResult())) {
                        //未注册用户跳转绑定手机页面
                        int actType = res.getData().getActType();
                        String token = res.getData().getToken();
                        // For example, actType 2 with a token that StrUtils.isNull accepts takes
                        // the bind branch, and actType 3 with a token that StrUtils.isNotNull
                        // accepts takes the login branch; any other pairing matches neither
                        // branch.
                        if (actType == 2 && StrUtils.isNull(token)) {
                            EventBus.getDefault().post(new UnAuthEvent());
                            Intent intent = new Intent(EHomeWXEntryActivity.this, BasisWxBindPhoneActivity.class);
                            // The openid and access token are handed to the bind page as the
                            // extras "openId" and "accessToken".
                            intent.putExtra("openId", res.getData().getOpenid());
                            intent.putExtra("accessToken", res.getData().getAccess_token());
                            startActivity(intent);
                            EHomeWXEntryActivity.this.finish();

                        } else if (actType == 3 && StrUtils.isNotNull(token)) {
                            EventBus.getDefault().post(new WxLoginEvent(res));
                            EHomeWXEntryActivity.this.finish();
                        }
                    } else {
                        // The toast, UnAuthEvent and finish are posted through runOnUiThread so
                        // they run on the main thread, whichever thread delivered the callback.
                        EHomeWXEntryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LogUtils.i(res.getMsg());
                                UIUtils.showToastShort(res.getMsg());
                                EventBus.getDefault().post(new UnAuthEvent());
                                EHomeWXEntryActivity.this.finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request is handled like a rejected login: a toast, UnAuthEvent, and the
                // page closes.
                UIUtils.showToastShort("网络异常，请稍后重试");
                EventBus.getDefault().post(new UnAuthEvent());
                EHomeWXEntryActivity.this.finish();
            }

        });
    }
}
