/*
 * Hosts an H5 page: onCreate reads the intent extras into a WebViewData, adds a WebViewHolder's
 * view to the layout's container and hands it that data. An optional MenuBtnItem extra shows a
 * right-hand icon button whose tap forwards the item's actionType to the WEB service. Back presses
 * first walk back through the web page's own history, and the WebView is destroyed with the page.
 */
package com.bm001.arena.h5.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.web.MenuBtnItem;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.widget.IconFontTextView;

/**
 * H5 页面（路由 /h5/webView）。入参：isRemoteUrl、intentUri（网址）或 loadFileUrl（本地文件）、
 * intentName（标题）、rightMenuBtn（右上角按钮，点击交给 WebService.pageAction）。
 */
@Route(path = "/h5/webView")
public class WebViewActivity extends ArenaBaseActivity {

    private WebViewHolder mWebViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basis_web_view);
        configTitleAndBackBtn(getIntent().getStringExtra("intentName"));
        findViewById(R.id.iv_page_back).setOnClickListener(v -> onBackPressed());

        // Absent extras and values of any other type both fail the instanceof test, leaving the
        // button hidden.
        Object menu = getIntent().getSerializableExtra("rightMenuBtn");
        if (menu instanceof MenuBtnItem) {
            MenuBtnItem menuBtnItem = (MenuBtnItem) menu;
            IconFontTextView rightMenu = findViewById(R.id.iftv_right_menu);
            rightMenu.setVisibility(View.VISIBLE);
            rightMenu.setTextImg2(menuBtnItem.iconCode);
            rightMenu.setOnClickListener(v -> {
                // The service is looked up on each tap; when none is registered the tap does
                // nothing.
                WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                if (webService != null) {
                    webService.pageAction(menuBtnItem.actionType);
                }
            });
        }

        WebViewData webViewData = new WebViewData();
        // Defaults to true, so a missing extra treats intentUri as a web address.
        webViewData.isRemoteUrl = getIntent().getBooleanExtra("isRemoteUrl", true);
        String loadFileUrl = getIntent().getStringExtra("loadFileUrl");
        // loadFileUrl wins only for a local load with a non-empty value; otherwise intentUri is
        // used, even when isRemoteUrl is false.
        webViewData.intentUri = !webViewData.isRemoteUrl && !TextUtils.isEmpty(loadFileUrl)
                ? loadFileUrl : getIntent().getStringExtra("intentUri");
        webViewData.activity = this;
        webViewData.intent = getIntent();
        mWebViewHolder = new WebViewHolder(this);
        ViewGroup container = findViewById(R.id.fl_web_container);
        container.addView(mWebViewHolder.getRootView());
        mWebViewHolder.setData(webViewData);
    }

    @Override
    public void onBackPressed() {
        // goBack is false when the WebView has no earlier page, and only then does the activity
        // close.
        if (!mWebViewHolder.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy tears down the activity.
        mWebViewHolder.getWebView().destroy();
        super.onDestroy();
    }
}
