/*
 * Registers the /jzj/SettingMore route for the inherited "more settings" page and switches that
 * page into JZJ mode.
 */
package com.bm001.arena.na.app.jzj.page.setting;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.na.app.base.page.common.page.BaseSettingMoreAcitivity;

/**
 * 设置更多页面
 */
@Route(path = "/jzj/SettingMore")
public class SettingMoreAcitivity extends BaseSettingMoreAcitivity {

    @Override
    protected boolean isJZJMode() {
        return true;
    }
}
