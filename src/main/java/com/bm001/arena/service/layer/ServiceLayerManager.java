package com.bm001.arena.service.layer;

import android.content.Context;

import com.bm001.arena.service.layer.cache.CacheService;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.util.UIUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Service locator of the framework: queryService(type) gives the one instance of that service
 * (cast it to UserInfoService, RNService, WebService, AppDataService, AppLifeMonitorService).
 */
public class ServiceLayerManager {

    private static ServiceLayerManager sInstance;

    /** the application the services belong to; a new one (a new process) gets new services */
    private final Context mApplication;

    public final CacheService mCacheService = new CacheService();

    private final Map<ServiceTypeEnum, Object> mServices = new EnumMap<>(ServiceTypeEnum.class);

    public static ServiceLayerManager getInstance() {
        // the application is asked for outside the lock: asking for it may wait for the main
        // thread, which may be waiting for this lock
        Context application = UIUtils.getContext();
        synchronized (ServiceLayerManager.class) {
            if (sInstance == null || sInstance.mApplication != application) {
                sInstance = new ServiceLayerManager(application);
            }
            return sInstance;
        }
    }

    private ServiceLayerManager(Context application) {
        mApplication = application;
        mServices.put(ServiceTypeEnum.USER, new UserInfoService());
        mServices.put(ServiceTypeEnum.RN, new RNService());
        mServices.put(ServiceTypeEnum.WEB, new WebService());
        mServices.put(ServiceTypeEnum.APP_DATA, new AppDataService());
        mServices.put(ServiceTypeEnum.APP_LIFE_MONITOR, new AppLifeMonitorService());
    }

    public Object queryService(ServiceTypeEnum type) {
        return mServices.get(type);
    }
}
