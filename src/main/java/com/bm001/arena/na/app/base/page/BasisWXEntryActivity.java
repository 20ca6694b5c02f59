package com.bm001.arena.na.app.base.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Entry page WeChat returns to (login and share replies). A successful reply goes to
 * {@link #success(BaseResp)}; a cancelled or failed one closes the page.
 */
public abstract class BasisWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, BasisConfigConstant.mWxAppId, false);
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
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            success(baseResp);
        } else {
            finish();
        }
    }

    /** A successful WeChat reply (an auth reply carries the login code). */
    public abstract void success(BaseResp baseResp);
}
