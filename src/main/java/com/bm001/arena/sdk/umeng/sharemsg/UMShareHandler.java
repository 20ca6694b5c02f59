/*
 * Builds WeChat share requests on a pooled background thread, because the thumbnail may have to be
 * downloaded, then passes them to the WeChat API on the main thread. Platform names other than the
 * two WeChat ones go to the system share sheet as plain text. sharedURL sends either plain text or
 * a link card, and sharedSp sends a mini-program card to a chat. A failed send shows a toast only
 * when the handler was built with showFailToast.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shares links to WeChat friends or Moments (WeChat open SDK, app id BasisConfigConstant.mWxAppId)
 * and to other apps such as WeCom through the system share sheet.
 */
public class UMShareHandler {

    /**
     * Thumbnail edge in pixels; the picture is stretched to 120x120 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private final Activity mActivity;
    private final boolean mShowFailToast;

    public UMShareHandler(Activity activity) {
        // With this constructor, failed shares stay silent.
        this(activity, false);
    }

    /**
     * @param showFailToast tell the user with a toast when WeChat cannot take the share
     */
    public UMShareHandler(Activity activity, boolean showFailToast) {
        mActivity = activity;
        mShowFailToast = showFailToast;
    }

    /**
     * @param platformName "WEIXIN", "WEIXIN_CIRCLE", or another platform (system share sheet)
     * @param textOnly     share the title and text without the link card
     */
    public void sharedURL(String platformName, ShareInfo info, boolean textOnly) {
        // A null info does nothing: no request and no share sheet.
        if (info == null) {
            return;
        }
        boolean weixin = BasisConfigConstant.SharePlatform.WEIXIN.equals(platformName);
        boolean circle = BasisConfigConstant.SharePlatform.WEIXIN_CIRCLE.equals(platformName);
        // Any other name, including null, goes to the system share sheet.
        if (!weixin && !circle) {
            shareBySystem(info);
            return;
        }
        ThreadManager.getShortPool().execute(() -> {
            WXMediaMessage message = new WXMediaMessage();
            message.title = info.getTitle();
            message.description = info.getContent();
            // Without a URL the share becomes plain text: for example, title "A" and content "B"
            // give "A\nB", and join skips the null third part.
            if (textOnly || TextUtils.isEmpty(info.getUrl())) {
                WXTextObject text = new WXTextObject();
                text.text = join(info.getTitle(), info.getContent(), null);
                message.mediaObject = text;
            } else {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = info.getUrl();
                message.mediaObject = page;
                // A null thumbnail, from a missing or unloadable image, still sends the card
                // without a picture.
                message.thumbData = thumb(info.getImage());
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond time gives each request its own transaction id.
            req.transaction = "share" + System.currentTimeMillis();
            req.message = message;
            // WEIXIN_CIRCLE posts to Moments (timeline); WEIXIN posts to a chat session.
            req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            send(req);
        });
    }

    /**
     * Shares a WeChat mini-program card (path inside the program userName, of the given type).
     */
    public void sharedSp(String url, String title, String content, String image, String path, String userName, int miniprogramType) {
        // A mini-program card always goes to a chat session, never to Moments.
        ThreadManager.getShortPool().execute(() -> {
            WXMiniProgramObject program = new WXMiniProgramObject();
            program.webpageUrl = url;
            program.path = path;
            program.userName = userName;
            program.miniprogramType = miniprogramType;
            WXMediaMessage message = new WXMediaMessage(program);
            message.title = title;
            message.description = content;
            message.thumbData = thumb(image);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "miniProgram" + System.currentTimeMillis();
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            send(req);
        });
    }

    /**
     * isWXAppInstalled is checked first, so sendReq is not called without WeChat; a false from
     * sendReq also counts as a failure.
     */
    private void send(BaseReq req) {
        UIUtils.runInMainThread(() -> {
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, BasisConfigConstant.mWxAppId, false);
            boolean sent = api.isWXAppInstalled() && api.sendReq(req);
            if (!sent && mShowFailToast) {
                UIUtils.showToastShort("分享失败，请确认已安装微信");
            }
        });
    }

    private void shareBySystem(ShareInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        // Title, content and URL each go on their own line, and empty ones are dropped.
        intent.putExtra(Intent.EXTRA_TEXT, join(info.getTitle(), info.getContent(), info.getUrl()));
        UIUtils.runInMainThread(() -> mActivity.startActivity(Intent.createChooser(intent, "分享到")));
    }

    /**
     * Only non-empty parts are kept, with newlines between them: ("A", "", "C") gives "A\nC", and
     * all-empty parts give "".
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        return text.toString();
    }

    /**
     * The picture at url as a small JPEG for the card, null when it cannot be loaded.
     */
    private static byte[] thumb(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = BizNetworkHelp.getInstance().downloadHttp(url)) {
            // decodeStream returns null for data that is not an image, and that case ends up as
            // null below.
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 85 keeps the thumbnail bytes small.
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
