package com.bm001.mobile.partner.wxapi;

import com.bm001.ehome.wxapi.EHomeWXEntryActivity;

/**
 *  微信登录回传页
 */
public class WXEntryActivity extends EHomeWXEntryActivity {

}
