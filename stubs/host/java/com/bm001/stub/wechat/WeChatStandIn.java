// Stand-in for the WeChat app: builds the replies WeChat sends back to the app's wxapi entry pages (login code, pay result) and delivers them.
package com.bm001.stub.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Plays WeChat's part after a login or a payment: the reply is put into an Intent the way WeChat
 * does (the SDK's message extras with their checksum and token), addressed to the app's
 * {@code <package>.wxapi.WXEntryActivity} / {@code WXPayEntryActivity}, so the real SDK's
 * {@code handleIntent} accepts it.
 */
public final class WeChatStandIn {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final int SDK_VERSION = 638058496;
    private static final String ENTRY = "com.bm001.mobile.partner.wxapi.WXEntryActivity";
    private static final String PAY_ENTRY = "com.bm001.mobile.partner.wxapi.WXPayEntryActivity";

    private WeChatStandIn() {
    }

    /** The reply to a login request: the user agreed and WeChat hands over its one-time code. */
    public static Intent authReply(Context context, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_login";
        return reply(context, ENTRY, resp);
    }

    /** The reply to a share: the message was sent (WeChat returns it to the same entry page as a login). */
    public static Intent shareReply(Context context) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return reply(context, ENTRY, resp);
    }

    /** The reply to a payment: errCode 0 paid, -2 cancelled by the user, -1 failed. */
    public static Intent payReply(Context context, int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        return reply(context, PAY_ENTRY, resp);
    }

    /** Starts the entry page with the reply, as WeChat does when it switches back to the app. */
    public static void deliver(Context context, Intent reply) {
        context.startActivity(reply);
    }

    private static Intent reply(Context context, String entryClass, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), entryClass);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", WX_PACKAGE);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, SDK_VERSION, WX_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
