package com.bm001.arena.na.app.base.page.common.bean;

/**
 * EventBus event: WeChat login (or the phone binding after it) gave a token; the login page
 * completes the login with it.
 */
public class WxLoginEvent {
    public final LoginUserResponse res;

    public WxLoginEvent(LoginUserResponse res) {
        this.res = res;
    }

    public LoginUserResponse getRes() {
        return res;
    }
}
