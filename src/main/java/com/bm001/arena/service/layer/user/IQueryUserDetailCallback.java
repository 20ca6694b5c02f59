package com.bm001.arena.service.layer.user;

/**
 * Called with the user after a user-detail query.
 */
public interface IQueryUserDetailCallback {
    void callback(IUserInfoStandard userInfo);
}
