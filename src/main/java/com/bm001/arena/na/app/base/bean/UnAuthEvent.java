package com.bm001.arena.na.app.base.bean;

/**
 * EventBus event: the WeChat login did not give a logged-in user (failed or not yet bound), so the
 * login state is cleared and the login page stays.
 */
public class UnAuthEvent {
}
