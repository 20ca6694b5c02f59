package com.bm001.arena.service.layer.user;

/**
 * The logged-in user as the framework sees it.
 */
public interface IUserInfoStandard {
    /**
     * The account name the user logged in with (sic).
     */
    String getLoginAccout();
}
