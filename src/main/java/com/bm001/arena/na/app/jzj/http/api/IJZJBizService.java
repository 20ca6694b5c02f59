/*
 * Retrofit endpoints for the partner app's own business data: the partner home-page menu, the
 * partner shop, aunt detail and aunt calendar schedule. It extends the base user service, and each
 * call returns an RxJava Observable with a retry count of 3.
 */
package com.bm001.arena.na.app.jzj.http.api;

import com.bm001.arena.na.app.base.http.api.IBaseUserApiService;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageData;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IJZJBizService extends IBaseUserApiService {

    /**
     * 查询联创首页菜单信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/league-business/b/brandindexconfig/query4Partner")
    Observable<NetBaseResponse<HomeFirstPageData>> queryFirstPageMenu(@Body RequestBody params);
    
    /**
     * Takes no body and returns an untyped NetBaseResponse, as does queryAuntSchedule below, so
     * callers must parse the shop payload themselves.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/shop/query4BrandPartner")
    Observable<NetBaseResponse>queryPartnerShopInfo();
    /**
     * 查询阿姨详情基本信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/aunt/queryAuntDetail")
    Observable<NetBaseResponse<AuntInfo>> queryAuntDetail(@Body RequestBody params);
    /**
     * 查询日历日程信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntworkschedule/queryAuntSchedule")
    Observable<NetBaseResponse> queryAuntSchedule(@Body RequestBody params);
  
}
