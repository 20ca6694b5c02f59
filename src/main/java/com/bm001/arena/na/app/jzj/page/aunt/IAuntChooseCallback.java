package com.bm001.arena.na.app.jzj.page.aunt;

import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;

/**
 * A list row hands the tapped aunt to its picker page.
 */
public interface IAuntChooseCallback {
    void chooseAunt(AuntInfo auntInfo);
}
