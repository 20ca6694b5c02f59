/*
 * Maps each operation type to an endpoint of IHomeWorkspaceApiService, sends param as the JSON
 * request body and delivers the reply's data to the callback. The request runs on the io scheduler
 * and the callback runs on the main thread. A failure first goes through NetDefaultObserver's own
 * failure handling and then reaches the callback as null.
 */
package com.bm001.arena.service.layer.data;

import com.bm001.arena.na.app.jzj.http.api.IHomeWorkspaceApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * App data shared by several pages (ads and their click statistics).
 */
public class AppDataService {

    /**
     * Runs the operation; cb (may be null) gets the reply's data on the main thread, null on
     * failure.
     */
    @SuppressWarnings("unchecked")
    public <T> void operationData(AppDataOperationTypeEnum type, Map<String, Object> param, ICustomAppDataOperationCallback<T> cb) {
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance();
        IHomeWorkspaceApiService api = manager.create(IHomeWorkspaceApiService.class);
        // A null param is sent as an empty JSON object.
        Map<String, Object> body = param == null ? new HashMap<>() : param;
        Observable<? extends NetBaseResponse> call;
        switch (type) {
            case QUERY_APP_LAUNCH_ADV:
                call = api.queryAppLaunchAdv(manager.getRequestBody(body));
                break;
            case RECORD_CLICK_STATISTICS:
                call = api.recordClickStatistics(manager.getRequestBody(body));
                break;
            // A type without a case here returns with no request, and cb is never called.
            default:
                return;
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                    @Override
                    public void onSuccess(NetBaseResponse response) {
                        if (cb != null) {
                            // The cast is not checked at runtime, so a wrong T fails only where
                            // the caller uses the value.
                            cb.callback((T) response.data);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The super call keeps NetDefaultObserver's own failure handling before cb
                        // receives null.
                        super.onFailure(msg);
                        if (cb != null) {
                            cb.callback(null);
                        }
                    }
                });
    }
}
