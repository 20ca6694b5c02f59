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
 * SharedPreferences so that they survive a restart. The application context is always asked for
 * before taking this object's lock: asking for it may wait for the main thread.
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
    public void saveLoginInfo(String token, JSONObject userData) {
        Context context = UIUtils.getContext();
        synchronized (this) {
            mLoadedFor = context;
            mToken = token;
            mUserData = userData == null ? new JSONObject() : userData;
            mUserInfo = mUserData.toJavaObject(UserInfo.class);
            if (!TextUtils.isEmpty(mUserInfo.companyId)) {
                ConfigConstant.getInstance().mCompanyId = mUserInfo.companyId;
            }
            prefs(context).edit()
                    .putString(SP_TOKEN, token)
                    .putString(BasisConfigConstant.SPKey.USER_INFO, mUserData.toJSONString())
                    .apply();
        }
    }

    /**
     * Reads the stored login again (called at app start).
     */
    public void init() {
        Context context = UIUtils.getContext();
        synchronized (this) {
            mLoadedFor = null;
            load(context);
        }
    }

    public String getToken() {
        Context context = UIUtils.getContext();
        synchronized (this) {
            load(context);
            return mToken;
        }
    }

    public IUserInfoStandard getUserInfo() {
        Context context = UIUtils.getContext();
        synchronized (this) {
            load(context);
            return mUserInfo;
        }
    }

    /**
     * The whole user data of the login reply, null when logged out.
     */
    public JSONObject getUserData() {
        Context context = UIUtils.getContext();
        synchronized (this) {
            load(context);
            return mUserData;
        }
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
        Context context = UIUtils.getContext();
        synchronized (this) {
            mLoadedFor = context;
            mToken = null;
            mUserData = null;
            mUserInfo = null;
            prefs(context).edit().clear().apply();
        }
        if (mLogoutListener != null) {
            mLogoutListener.run();
        }
    }

    /**
     * Reads the stored login once per application (the caller holds the lock).
     */
    private void load(Context context) {
        if (mLoadedFor == context) {
            return;
        }
        mLoadedFor = context;
        SharedPreferences prefs = prefs(context);
        mToken = prefs.getString(SP_TOKEN, null);
        String user = prefs.getString(BasisConfigConstant.SPKey.USER_INFO, null);
        mUserData = null;
        mUserInfo = null;
        if (!TextUtils.isEmpty(user)) {
            mUserData = JSON.parseObject(user);
            mUserInfo = mUserData.toJavaObject(UserInfo.class);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }
}
