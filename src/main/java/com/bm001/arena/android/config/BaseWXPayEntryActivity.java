/*
 * Receives WeChat Pay's callback intent and hands it to the WeChat SDK, which calls back onReq or
 * onResp on this page. Every path ends by closing the page. A pay response reaches the page that
 * started the payment through a local broadcast, so this page does not need to stay open.
 */
package com.bm001.arena.android.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Page WeChat Pay returns to: the pay result is broadcast locally as
 * {@link BasisConfigConstant#ACTION_PAY_RESULT} (extras "errCode" int, 0 = paid, -2 = cancelled;
 * "errStr") and the page closes.
 */
public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest callback, not the one that
        // first created the page.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, BasisConfigConstant.mWxAppId, false);
        // handleIntent returns false when the intent is not a WeChat callback, and in that case
        // nothing else would close the page.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(BasisConfigConstant.ACTION_PAY_RESULT);
            result.putExtra("errCode", baseResp.errCode);
            result.putExtra("errStr", baseResp.errStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        finish();
    }
}
