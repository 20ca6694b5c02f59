/*
 * Fetches app-wide settings when the home page starts. init fires two independent requests: the
 * aunt resume template, which is cached as a JSON string, and the runtime notice, which is handed
 * to AppRuntimeNotificationHelper. Both requests run on the io scheduler and reply on the main
 * thread. Nothing is returned to the caller, and errors thrown while building a request are
 * swallowed.
 */
package com.bm001.arena.na.app.jzj.manage;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.page.common.bean.AuntResumeTemplate;
import com.bm001.arena.na.app.jzj.http.api.IAppConfigApiService;
import com.bm001.arena.na.app.jzj.notification.AppRuntimeNotificationHelper;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用配置：loaded when the home page starts (the shop's aunt resume template, the runtime notice).
 */
public class APPConfigManage {

    /**
     * Eagerly built singleton; it holds no state, so every caller shares the same behaviour.
     */
    private static final APPConfigManage sInstance = new APPConfigManage();

    public static APPConfigManage getInstance() {
        return sInstance;
    }

    public void init() {
        // No follow-up is needed at startup, so null is passed; the two requests below are not
        // ordered against each other.
        quernAuntResumeTheme(null);
        AppRuntimeNotificationHelper.getInstance().refresh();
    }

    /**
     * 查询阿姨简历模板，保存到缓存 (SPKey.AUNT_RESUME_THEME)
     *
     * @param onDone run on the main thread after a reply, may be null
     */
    public void quernAuntResumeTheme(Runnable onDone) {
        // Only exceptions thrown while creating or subscribing to the request are caught here;
        // reply errors go to NetDefaultObserver.
        try {
            RetrofitServiceManager.getInstance().create(IAppConfigApiService.class).quernAuntResumeTheme()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<AuntResumeTemplate>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<AuntResumeTemplate> response) {
                            // A reply without data leaves the previously cached template untouched
                            // instead of overwriting it.
                            if (response != null && response.data != null) {
                                CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.AUNT_RESUME_THEME,
                                        String.class, JSON.toJSONString(response.data), false);
                            }
                            // onDone runs only from onSuccess, even when the reply carried no
                            // data, so a caller waiting on it cannot tell whether the cache
                            // changed.
                            if (onDone != null) {
                                onDone.run();
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }
}
