/*
 * Keeps a JSON array of account names that have logged in on this device, stored in the
 * shared-preference cache with the most recent first. init reads the logged-in user from the user
 * service, moves that account to the head of the list and writes the list back. getLoginAccounts
 * reads the list, which the login page uses to pre-fill its first entry.
 */
package com.bm001.arena.na.app.base.page.common.manage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 多账户管理：记录在本机登录过的账号，最近登录的在前。
 */
public class MuiltLoginAccountManager {

    private static final MuiltLoginAccountManager sInstance = new MuiltLoginAccountManager();

    public static MuiltLoginAccountManager getInstance() {
        return sInstance;
    }

    /**
     * Puts the logged-in user's account first in the stored list.
     */
    public void init() {
        // If the service is absent, has no user yet, or the account is empty, the stored list is
        // left unchanged.
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        IUserInfoStandard userInfo = userInfoService == null ? null : userInfoService.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getLoginAccout())) {
            return;
        }
        List<String> accounts = getLoginAccounts();
        // The account is removed before it is inserted, so it appears only once. For example, with
        // ["a","b"] stored and "b" logging in, the list becomes ["b","a"].
        accounts.remove(userInfo.getLoginAccout());
        accounts.add(0, userInfo.getLoginAccout());
        CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.EXIST_LOGIN_ACCOUNT, String.class,
                JSON.toJSONString(accounts), false);
    }

    /**
     * 本机登录过的账号
     */
    public List<String> getLoginAccounts() {
        String json = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.EXIST_LOGIN_ACCOUNT, String.class, "");
        // An empty cache value, or a parse that yields null, gives an empty list rather than null.
        List<String> accounts = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
        return accounts == null ? new ArrayList<>() : accounts;
    }
}
