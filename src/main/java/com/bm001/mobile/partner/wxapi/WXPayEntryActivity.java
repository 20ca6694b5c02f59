/*
 * Pay-result entry page that adds nothing to BaseWXPayEntryActivity.
 */
package com.bm001.mobile.partner.wxapi;

import com.bm001.arena.android.config.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {

}
