/*
 * Lets a share button pass its data to whatever performs the share.
 */
package com.bm001.arena.na.app.jzj.page.home.aunt;

import com.bm001.arena.na.app.base.page.common.bean.ShareBtnData;

public interface IShareCallback {
    void share(ShareBtnData shareContentData);
}
