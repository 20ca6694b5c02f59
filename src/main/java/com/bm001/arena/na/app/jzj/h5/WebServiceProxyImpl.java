/*
 * Opens app pages in a single H5 web view through ARouter and handles the share button that the
 * help-center page shows. requestOpenPage first swaps the requested URI for any route that
 * H5RouteHelper has configured for it. It then chooses remote or local-file loading by URI scheme
 * and returns whether it navigated. For help-center URIs it attaches a menu button whose action
 * string "helpCenterShare" comes back through pageAction, which calls helperCenterShare to build
 * the share targets and show a popup on the main thread. initConfig initialises the H5RouteHelper
 * singleton that both paths read.
 */
package com.bm001.arena.na.app.jzj.h5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.bean.user.MainShop;
import com.bm001.arena.na.app.base.page.common.h5.H5RouteHelper;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.service.layer.web.MenuBtnItem;
import com.bm001.arena.service.layer.web.WebServiceProxy;
import com.bm001.arena.support.choose.share.ShareBtnData;
import com.bm001.arena.support.choose.share.ShareContentData;
import com.bm001.arena.support.choose.share.SharePopup;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebServiceProxyImpl implements WebServiceProxy {


    @Override
    public void init(Context context) {
       
    }

    @Override
    public void initConfig() {
        H5RouteHelper.getInstance().init();
    }

    @Override
    public boolean requestOpenPage(String intentUri, String intentName, Map<String, Object> param, Activity startActivity) {
        boolean jumpSingleH5;

        // Computed on the caller's URI before route replacement, so a request whose text contains
        // "helpCenter" keeps the help-center behaviour even after its address is swapped.
        boolean isHelpCenter = intentUri.contains("helpCenter");
        //联创租户跳转帮助中心需要配置信息
        boolean isNeedModifyRouteInLCApp = ConfigConstant.isJZJCustomShell() && isHelpCenter; //当前是否是联创租户

        // 按路由配置替换地址
        String loadUrl = H5RouteHelper.getInstance().getH5Route(intentUri);
        // An empty or null route lookup keeps the caller's URI unchanged.
        if (!TextUtils.isEmpty(loadUrl)) {
           intentUri = loadUrl;
        }


        if (isNeedModifyRouteInLCApp) { //联创
            // The flag is appended with no "?" or "&" of its own, so the result is a well-formed
            // query only when the URI already ends in one, e.g. ".../help?" becomes
            // ".../help?appFlag=partner_main".
            intentUri = intentUri +"appFlag=partner_main";
        }

        // 右上角菜单
        MenuBtnItem rightMenuBtn = null;
        if (isHelpCenter) {
            // The actionType set here is the exact string pageAction matches to start the
            // help-center share.
            rightMenuBtn = new MenuBtnItem();
            rightMenuBtn.iconCode = "e8fe";
            rightMenuBtn.actionType = "helpCenterShare";
        }

        Postcard postcard = ARouter.getInstance().build("/h5/webView");

        if (intentUri.startsWith("http://") || intentUri.startsWith("https://")) {
            jumpSingleH5 = true;
            postcard.withBoolean("isRemoteUrl", true).withString("intentUri", intentUri);

        } else if (intentUri.startsWith("file://")){
            jumpSingleH5 = true;
            postcard.withBoolean("isRemoteUrl", false).withString("loadFileUrl", intentUri);

        } else {
            jumpSingleH5 = false;
        }

        if (jumpSingleH5) {
            postcard
                    .withString("intentName", intentName)
                    //覆盖应用和web交互菜单按钮
                    .withBoolean("mOpenExistBtn", false)
                    .withBoolean("iswholewebview", true)
                    .withObject("param", param);

            if (rightMenuBtn != null) {
                postcard.withSerializable("rightMenuBtn", rightMenuBtn);
            }

            // The caller's activity is the navigation context; the extras above are attached only
            // on this path, so a false return sends nothing.
            postcard.navigation(startActivity);
        }
        return jumpSingleH5;
    }
    

    @Override
    public boolean pageAction(String btnAction) {
        // A true result tells the caller that the action was consumed; a null btnAction throws
        // here instead of returning false.
        if (btnAction.equals("helpCenterShare")){
            helperCenterShare();
            return true;
        }
        return false;
    }

    /**
     * Needs the shop info, and returns without showing anything when none is available; any
     * exception thrown while building or posting the popup is caught and dropped, so a failed
     * share does nothing visible.
     */
    private void helperCenterShare(){
        try {
            MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
            if (shopInfo == null) {
              return;
            }
            String logoUrl;
            // An empty shop logo falls back to a default image, so every share entry carries a
            // picture.
            if (!TextUtils.isEmpty(shopInfo.getLogoUrl())) {
                logoUrl = shopInfo.getLogoUrl();
            } else {
                logoUrl = "https://oss.cdn-host.example/ehomeresource/appimage/default_app_logo.png";
            }
            String appHelpCenterRoute = "helpCenter";
            String h5HelpUrl = H5RouteHelper.getInstance().getH5Route(appHelpCenterRoute);
            // Applies the same flag that requestOpenPage appends, so the shared link matches the
            // page that the custom shell opens.
            if (ConfigConstant.isJZJCustomShell()) {
                h5HelpUrl = h5HelpUrl + "appFlag=partner_main";
            }

            List<ShareBtnData> shareList = new ArrayList<>(8);


            ShareBtnData shareWxFriendBtn = new ShareBtnData();
            shareWxFriendBtn.name = "微信好友";
            shareWxFriendBtn.icon = "https://oss.cdn-host.example/ehomeresource/appimage/weixin.png";
            shareWxFriendBtn.shareContentData = new ShareContentData();
            shareWxFriendBtn.shareContentData.platform = "WEIXIN";
            shareWxFriendBtn.shareContentData.shareType = BasisConfigConstant.ShareType.WEB;
            shareWxFriendBtn.shareContentData.title = "帮助中心";
            shareWxFriendBtn.shareContentData.content = "手把手教你学员APP系统的亮点功能，经营赚钱更轻松，工作管理更高效！";
            shareWxFriendBtn.shareContentData.image = logoUrl;
            shareWxFriendBtn.shareContentData.url = h5HelpUrl;
            shareList.add(shareWxFriendBtn);

            ShareBtnData shareWxFriendCircleBtn = new ShareBtnData();
            shareWxFriendCircleBtn.name = "微信朋友圈";
            shareWxFriendCircleBtn.icon = "https://oss.cdn-host.example/ehomeresource/appimage/pengyouquan.png";
            shareWxFriendCircleBtn.shareContentData = new ShareContentData();
            shareWxFriendCircleBtn.shareContentData.platform = "WEIXIN_CIRCLE";
            shareWxFriendCircleBtn.shareContentData.shareType = BasisConfigConstant.ShareType.WEB;
            shareWxFriendCircleBtn.shareContentData.title = "帮助中心";
            shareWxFriendCircleBtn.shareContentData.content = "手把手教你学员APP系统的亮点功能，经营赚钱更轻松，工作管理更高效！";
            shareWxFriendCircleBtn.shareContentData.image = logoUrl;
            shareWxFriendCircleBtn.shareContentData.url = h5HelpUrl;
            shareList.add(shareWxFriendCircleBtn);

            if (shareList.size() == 0) {
                return;
            }

            // The popup is posted to the main thread, and the foreground activity is read when the
            // runnable runs rather than when the share was requested; outside taps and dragging do
            // not close it, leaving the cancel button to dismiss it.
            UIUtils.runInMainThread(() -> {
                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(foregroundActivity)
                        .isDestroyOnDismiss(true)
                        .moveUpToKeyboard(false)
                        .autoFocusEditText(false)
                        .dismissOnTouchOutside(false)
                        .enableDrag(false)
                        .asCustom(new SharePopup(foregroundActivity, shareList, "取消", 2, null, null))
                        .show();

            });
        }catch (Exception e){

        }
    }
}
