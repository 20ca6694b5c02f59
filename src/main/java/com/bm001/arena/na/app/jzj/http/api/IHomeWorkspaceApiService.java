/*
 * Retrofit endpoints behind the home workspace: contract and business statistics,
 * business-alliance info, unread and to-do message counts and lists, site messages, QR-code scan
 * login, banner ads and their click tracking, today's sign-in count and platform balance. All
 * return RxJava Observables and carry a retry count of 3.
 */
package com.bm001.arena.na.app.jzj.http.api;

import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.na.app.base.page.common.bean.BusinessAllianceInfo;
import com.bm001.arena.na.app.base.page.common.bean.MessageUnRead;
import com.bm001.arena.na.app.base.page.common.bean.RemindMessageItem;
import com.bm001.arena.na.app.base.page.common.bean.WorkspaceContractMessageInfo;
import com.bm001.arena.na.app.base.page.common.bean.WorkspaceStatisticsInfo;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetBaseResponseData;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Two paths sit under the "/league-business" prefix and the rest under "/b" or "/core".
 * queryTodaySign is the only GET. queryWaitMessageSize yields a bare Integer.
 * queryNotificationSize returns a page of RemindMessageItem, the same shape as queryWaitMessage.
 * scanQrcodeLogin, recordClickStatistics, queryTodaySign and queryPlatformBalance return an
 * untyped NetBaseResponse, so callers must read the payload themselves.
 */
public interface IHomeWorkspaceApiService {


    /**
     * 查询工作台合同统计
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/contract/countIndexStatistics")
    Observable<NetBaseResponse<WorkspaceContractMessageInfo>> queryContractStatistics(@Body RequestBody params);


    /**
     * 查询首页业务统计数据
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/statistics/queryBusinessStatisticsCount")
    Observable<NetBaseResponse<WorkspaceStatisticsInfo>> queryHomeStatisticsInfo();

    /**
     * 请求业务联盟信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/league-business/b/businessleague/queryMyLeague")
    Observable<NetBaseResponse<BusinessAllianceInfo>> queryBusinessAlliance();

    /**
     * 请求品牌未读消息 未读数量
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/message/queryUnRead")
    Observable<NetBaseResponse<MessageUnRead>> queryUnReadReadMessageSize();

    /**
     * 查询品牌待办列表
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/taskremind/queryPageList")
    Observable<NetBaseResponse<NetBaseResponseData<RemindMessageItem>>> queryWaitMessage(@Body RequestBody params);

    /**
     * 查询品牌待办事项 数量
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/taskremind/queryCount")
    Observable<NetBaseResponse<Integer>> queryWaitMessageSize(@Body RequestBody params);

    /**
     * 查询站内消息列表
     * @return {@link RemindMessageItem}
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/sitemessage/queryPageList")
    Observable<NetBaseResponse<NetBaseResponseData<RemindMessageItem>>> queryNotificationSize(@Body RequestBody params);

    /**
     * 扫码登录
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/scanlogin/querySecret4Login")
    Observable<NetBaseResponse> scanQrcodeLogin(@Body RequestBody params);

    /**
     * 查询首页 Banner 广告
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/toolad/queryPageList4BrandPartner")
    Observable<NetBaseResponse<List<AdvertisingData>>> queryAppLaunchAdv(@Body RequestBody params);

    /**
     * 记录 Banner 广告点击统计
     * @param advertisingId Banner id
     * @return NetBaseResponse
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/toolad/click")
    Observable<NetBaseResponse> recordClickStatistics(@Body RequestBody advertisingId);


    /**
     * 查询今日签到数
     */
    @NetErrorRetrySize(count = 3)
    @GET("/b/sign/getTodaySignCount")
    Observable<NetBaseResponse> queryTodaySign();

    /**
     * 查询平台余额
     */
    @NetErrorRetrySize(count = 3)
    @POST("/league-business/b/acct/queryPlatformBalance")
    Observable<NetBaseResponse> queryPlatformBalance();


}
