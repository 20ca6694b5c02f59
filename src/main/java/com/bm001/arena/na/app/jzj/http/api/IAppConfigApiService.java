/*
 * Retrofit endpoints for app-wide configuration: the aunt resume template, the data behind
 * home-page notices and the list of H5 and app route versions. Each call is a POST with no body
 * that returns an RxJava Observable of the wrapped response and is annotated with a retry count of
 * 3.
 */
package com.bm001.arena.na.app.jzj.http.api;

import com.bm001.arena.h5.config.H5RouteConfig;
import com.bm001.arena.na.app.base.page.common.bean.AppRuntimeNotificationData;
import com.bm001.arena.na.app.base.page.common.bean.AuntResumeTemplate;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;

public interface IAppConfigApiService {

    /**
     * 查询阿姨简历模板
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/template/query")
    Observable<NetBaseResponse<AuntResumeTemplate>> quernAuntResumeTheme();

    /**
     * 查询各种数据后渲染首页通知
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/notice/queryData")
    Observable<NetBaseResponse<AppRuntimeNotificationData>> queryAppRuntimeNotificationData();

    /**
     * 查询h5和app路由所有版本路由
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/modulerouteversion/queryList")
    Observable<NetBaseResponse<List<H5RouteConfig>>> queryH5RouteConfig();

}
