package com.bm001.arena.na.app.jzj.service;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.service.layer.rn.IRNRequestOpenPageIntercept;

import java.util.Map;

/**
 * Serves RN open-page requests that name a native page of this app (an ARouter path such as
 * "/jzj/AuntDetail") with that page; its parameters become string extras.
 */
public class JZJRNRequestOpenPageIntercept implements IRNRequestOpenPageIntercept {

    @Override
    public boolean intercept(String uri, String title, Map<String, Object> params) {
        if (uri == null || !uri.startsWith("/")) {
            return false;
        }
        Postcard postcard = ARouter.getInstance().build(uri);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    postcard.withString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        postcard.navigation(ArenaBaseActivity.getForegroundActivity());
        return true;
    }
}
