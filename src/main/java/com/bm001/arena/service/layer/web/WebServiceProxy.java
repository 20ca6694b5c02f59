package com.bm001.arena.service.layer.web;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The app's handling of H5 pages, registered with WebService.
 */
public interface WebServiceProxy {
    void init(Context mContext);

    void initConfig();

    boolean requestOpenPage(String intentUri, String intentName, Map<String, Object> param, Activity startActivity);

    /**
     * A tap on the H5 page's top-right button (MenuBtnItem.actionType).
     */
    boolean pageAction(String btnAction);
}
