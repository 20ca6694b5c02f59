/*
 * Supplies feedback type 5 to the inherited feedback screen; all other behaviour comes from the
 * base activity.
 */
package com.bm001.arena.na.app.jzj.page.setting;

import com.bm001.arena.na.app.base.page.common.page.BaseFeedbackActivity;

public class FeedbackActivity extends BaseFeedbackActivity {
    @Override
    protected int getFeedbackType() {
        return 5;
    }
}
