package com.bm001.arena.service.layer.web;

import android.app.Activity;

import com.bm001.arena.util.UIUtils;

import java.util.Map;

/**
 * Opens H5 pages through the WebServiceProxy the app registers (setWebServiceProxy).
 */
public class WebService {

    private WebServiceProxy mProxy;

    /**
     * Registers the app's proxy and runs its init and initConfig.
     */
    public void setWebServiceProxy(WebServiceProxy proxy) {
        mProxy = proxy;
        if (proxy != null) {
            proxy.init(UIUtils.getContext());
            proxy.initConfig();
        }
    }

    /**
     * @return false when no proxy is registered or the proxy did not open the page
     */
    public boolean requestOpenPage(String intentUri, String intentName, Map<String, Object> param, Activity startActivity) {
        return mProxy != null && mProxy.requestOpenPage(intentUri, intentName, param, startActivity);
    }

    public boolean pageAction(String btnAction) {
        return mProxy != null && mProxy.pageAction(btnAction);
    }
}
