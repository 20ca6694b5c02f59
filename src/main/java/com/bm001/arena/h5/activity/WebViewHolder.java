/*
 * Wraps an android.webkit.WebView in a holder: the constructor inflates the layout and configures
 * JavaScript, DOM storage, file access and a progress bar fed by the chrome client. refreshView
 * turns the holder's WebViewData into an address through getLoadUrl and loads it, while
 * WebViewActivity uses goBack and getWebView for back navigation and teardown.
 */
package com.bm001.arena.h5.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bm001.arena.basis.R;
import com.bm001.arena.basis.holder.BaseHolder;

/**
 * 内嵌 H5 页面（android.webkit.WebView），setData 后加载 WebViewData 给出的地址。
 */
public class WebViewHolder extends BaseHolder<WebViewData> {

    private final Activity mActivity;
    private WebView mWebView;
    private ProgressBar mPbLoading;

    public WebViewHolder(Activity activity) {
        super();
        mActivity = activity;
        // WebView 用页面的 Context 创建
        mRootView = LayoutInflater.from(activity).inflate(getViewLayout(), null, false);
        // Runs here so the views and settings exist before any data is set.
        initViewConfig();
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_basis_web_view;
    }

    @Override
    protected void initViewConfig() {
        mWebView = $(R.id.wv_content);
        mPbLoading = $(R.id.pb_web_loading);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // 页面内跳转留在本 WebView 中
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbLoading.setProgress(newProgress);
                // The bar hides at 100 and shows again for any lower value, so a new load brings
                // it back.
                mPbLoading.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void refreshView() {
        String url = getLoadUrl(data);
        // No data or an empty address loads nothing and leaves the current page in place.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** 实际加载的地址 */
    public static String getLoadUrl(WebViewData data) {
        if (data == null || TextUtils.isEmpty(data.intentUri)) {
            return null;
        }
        if (data.isRemoteUrl || data.intentUri.startsWith("file://")) {
            return data.intentUri;
        }
        return "file:///android_asset/" + data.intentUri;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** 网页能后退时后退并返回 true */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
