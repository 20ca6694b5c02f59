/*
 * Keeps the logged-in user's main shop in a static field backed by the SP cache, and reads
 * employee data from the USER service found through ServiceLayerManager. register() has to run
 * first: it creates the instance getInstance() returns, clears the in-memory shop and hooks logout
 * so that the field and its SP copy are emptied before the login page opens. getUserMainShop
 * fetches the shop through BizNetworkHelp and stores it in both places, while getShopInfo falls
 * back to the SP copy when the field is empty. The user getters re-read the service's data on each
 * call, so they give null (the aunt name its default) when there is no USER service or no data.
 */
package com.bm001.arena.na.app.jzj.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.na.app.base.bean.user.MainShop;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;

/**
 * The app's side of the user-info service: the logged-in employee's data and main shop; on
 * logout it forgets the shop and opens the login page.
 */
public class UserInfoServiceProxyImpl {
    /**
     * 当前用户的主门店
     */
    public static final String URL_QUERY_MAIN_SHOP = "/b/shop/queryMainShop";

    /**
     * Shared by register, the logout listener, the network callback and getShopInfo; null means
     * "not loaded", and getShopInfo then tries the SP cache.
     */
    private static UserInfoServiceProxyImpl sInstance;
    private static MainShop sMainShop;

    /**
     * Created at start-up (BasisApplicationLike); null before.
     */
    public static UserInfoServiceProxyImpl getInstance() {
        return sInstance;
    }

    /**
     * 注册到用户服务（应用启动时）
     */
    public static void register() {
        sInstance = new UserInfoServiceProxyImpl();
        // Drops any shop held before registration, so the next getShopInfo starts again from the
        // SP copy.
        sMainShop = null;
        UserInfoService userInfoService = getUserInfoService();
        if (userInfoService != null) {
            // Both the field and the SP copy are cleared before the login page opens; leaving the
            // SP copy would let getShopInfo restore the previous user's shop.
            userInfoService.setLogoutListener(() -> {
                sMainShop = null;
                // An empty string is what getShopInfo reads as "no shop".
                CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.MAIN_SHOP, String.class, "", true);
                PageSwtichControl.openLoginPage(null);
            });
        }
    }

    /**
     * 获取用户主门店
     *
     * @param forceReload false uses the shop already known
     * @param onDone      run on the main thread when done (also on failure), may be null
     */
    public void getUserMainShop(boolean forceReload, Runnable onDone) {
        // A shop in memory or in the SP cache skips the request, and onDone then runs at once on
        // the caller's thread rather than being posted.
        if (!forceReload && getShopInfo() != null) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // Sent with an empty JSON body and the login token (this overload always sets needToken);
        // both callbacks arrive on the main thread.
        BizNetworkHelp.getInstance().postAsyncHttp(URL_QUERY_MAIN_SHOP, new JSONObject(), MainShop.class,
                new BizNetworkHelp.HttpCallBack<MainShop>() {
                    @Override
                    public void onSuccess(SimpleResponseData<MainShop> response) {
                        // A "fail" reply or one without data keeps whatever shop was known, but
                        // onDone still runs.
                        if (response.isSuccess() && response.data != null) {
                            sMainShop = response.data;
                            // Saved as JSON text so getShopInfo can rebuild it after the field is
                            // cleared.
                            CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.MAIN_SHOP, String.class,
                                    JSON.toJSONString(sMainShop), false);
                        }
                        if (onDone != null) {
                            onDone.run();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // onDone also runs when there was no reply, so callers waiting on it
                        // always continue.
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }

    /**
     * 主门店，未知时为 null
     */
    public static MainShop getShopInfo() {
        // Lazy load: an empty or missing SP value leaves the field null, and the cache is read
        // again on the next call.
        if (sMainShop == null) {
            String json = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.MAIN_SHOP, String.class, "");
            if (!TextUtils.isEmpty(json)) {
                sMainShop = JSON.parseObject(json, MainShop.class);
            }
        }
        return sMainShop;
    }

    /**
     * 登录的员工，未登录时为 null
     */
    public static JZJUserInfo getUserInfo() {
        JSONObject userData = getUserData();
        // Each call converts the service's current user JSON into a new JZJUserInfo.
        return userData == null ? null : userData.toJavaObject(JZJUserInfo.class);
    }

    public static String getUserId() {
        JSONObject userData = getUserData();
        return userData == null ? null : userData.getString("userId");
    }

    /**
     * 对阿姨的称呼（公司配置），默认"家政员"
     */
    public static String getAuntCallName() {
        JSONObject userData = getUserData();
        String name = userData == null ? null : userData.getString(BasisConfigConstant.JZJUserInfoKey.AUNT_CALL_NAME);
        // Falls back when there is no user data or the company left the setting empty.
        return TextUtils.isEmpty(name) ? "家政员" : name;
    }

    private static JSONObject getUserData() {
        UserInfoService userInfoService = getUserInfoService();
        return userInfoService == null ? null : userInfoService.getUserData();
    }

    private static UserInfoService getUserInfoService() {
        // Null when no USER service is registered; every getter above checks for that.
        return (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
    }
}
