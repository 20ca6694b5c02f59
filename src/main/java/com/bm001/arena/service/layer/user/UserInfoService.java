package com.bm001.arena.service.layer.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.na.app.jzj.http.api.IUserApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Login state: the token sent with every request and the logged-in user, kept in
 * SharedPreferences so that they survive a restart.
 */
public class UserInfoService {

    private static final String SP_FILE = "arena_user_info";
    private static final String SP_TOKEN = "token";

    private String mToken;
    private JSONObject mUserData;
    private UserInfo mUserInfo;
    /** the application the state was loaded for; a new one reloads it */
    private Context mLoadedFor;
    private Runnable mLogoutListener;

    /**
     * Stores a login: the token and the user data of the login reply
     * ({userId, account, name, phone, companyId, shopId, ...}). Sets ConfigConstant.mCompanyId.
     */
    public synchronized void saveLoginInfo(String token, JSONObject userData) {
        mLoadedFor = UIUtils.getContext();
        mToken = token;
        mUserData = userData == null ? new JSONObject() : userData;
        mUserInfo = mUserData.toJavaObject(UserInfo.class);
        if (!TextUtils.isEmpty(mUserInfo.companyId)) {
            ConfigConstant.getInstance().mCompanyId = mUserInfo.companyId;
        }
        prefs().edit()
                .putString(SP_TOKEN, token)
                .putString(BasisConfigConstant.SPKey.USER_INFO, mUserData.toJSONString())
                .apply();
    }

    /**
     * Reads the stored login again (called at app start).
     */
    public synchronized void init() {
        mLoadedFor = null;
        load();
    }

    public synchronized String getToken() {
        load();
        return mToken;
    }

    public synchronized IUserInfoStandard getUserInfo() {
        load();
        return mUserInfo;
    }

    /**
     * The whole user data of the login reply, null when logged out.
     */
    public synchronized JSONObject getUserData() {
        load();
        return mUserData;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Run after every logout (on the calling thread), e.g. to open the login page.
     */
    public void setLogoutListener(Runnable listener) {
        mLogoutListener = listener;
    }

    /**
     * Tells the server (POST /core/oauth/logout with the token), forgets the token and the user,
     * then runs the logout listener.
     */
    public void logout() {
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> headers = new HashMap<>(1);
            headers.put(BasisConfigConstant.HttpHeaderKey.TOKEN, token);
            RetrofitServiceManager.getInstance().create(IUserApiService.class).logout(headers)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                        }
                    });
        }
        synchronized (this) {
            mLoadedFor = UIUtils.getContext();
            mToken = null;
            mUserData = null;
            mUserInfo = null;
            prefs().edit().clear().apply();
        }
        if (mLogoutListener != null) {
            mLogoutListener.run();
        }
    }

    private void load() {
        Context context = UIUtils.getContext();
        if (mLoadedFor == context) {
            return;
        }
        mLoadedFor = context;
        SharedPreferences prefs = prefs();
        mToken = prefs.getString(SP_TOKEN, null);
        String user = prefs.getString(BasisConfigConstant.SPKey.USER_INFO, null);
        mUserData = null;
        mUserInfo = null;
        if (!TextUtils.isEmpty(user)) {
            mUserData = JSON.parseObject(user);
            mUserInfo = mUserData.toJavaObject(UserInfo.class);
        }
    }

    private static SharedPreferences prefs() {
        return UIUtils.getContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }
}
