package com.bm001.arena.service.layer.user;

/**
 * The logged-in employee from the login reply (fields the framework reads; the whole reply is kept
 * by UserInfoService.getUserData()).
 */
public class UserInfo implements IUserInfoStandard {
    public String userId;
    public String account;
    public String name;
    public String phone;
    public String companyId;
    public String shopId;

    @Override
    public String getLoginAccout() {
        return account;
    }
}
