/*
 * Retrofit endpoints for aunt data, covering evaluations, schedules, the fifth-step profile save,
 * browse statistics, appraisal records, resume share records, permissions and merge-order feedback
 * options. Every call returns an RxJava Observable of NetBaseResponse, and paged lists come
 * wrapped in NetBaseResponseData. Each call carries a retry count of 3.
 */
package com.bm001.arena.na.app.jzj.http.api;

import com.bm001.arena.na.app.base.bean.home.HomeAppData;
import com.bm001.arena.na.app.base.http.api.IBaseUserApiService;
import com.bm001.arena.na.app.base.page.common.bean.AuntEvaluateData;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntSchedulingData;
import com.bm001.arena.na.app.base.page.common.bean.DataObject;
import com.bm001.arena.na.app.base.page.common.bean.DictionaryDataItem;
import com.bm001.arena.na.app.base.page.common.bean.TestEvaluationRecordData;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetBaseResponseData;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Extends the base user service, so an instance also exposes those inherited calls. The teacher
 * and client evaluation queries post to the same path, so only the request body the caller builds
 * tells them apart. queryMergeOrderFeedback is a GET that sends its map as URL query parameters,
 * while the other calls post a prepared RequestBody.
 */
public interface IAuntApiService extends IBaseUserApiService {
    /**
     * 查询阿姨-收到的老师评价
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntcomment/displayList")
    Observable<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>> queryAuntTeacherEvaluateList(@Body RequestBody params);
    /**
     * 查询阿姨-收到的客户评价
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntcomment/displayList")
    Observable<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>> queryAuntClientEvaluateList(@Body RequestBody params);

    /**
     * 查询阿姨排班信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntworkschedule/list")
    Observable<NetBaseResponse<NetBaseResponseData<AuntSchedulingData>>> queryAuntSchedulingList(@Body RequestBody params);

    /**
     * 保存基本信息到服务器
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/aunt/saveAuntByFifthStep")
    Observable<NetBaseResponse<AuntInfo>> saveAuntByFifthStep(@Body RequestBody params);


    /**
     * 添加阿姨浏览统计
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/operatestatistics/add")
    Observable<NetBaseResponse> addAuntBrowserSta(@Body RequestBody params);

    /**
     * 查询测评清单
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/appraisal/queryAppraisalPage")
    Observable<NetBaseResponse<NetBaseResponseData<TestEvaluationRecordData>>> loadTestEvaluationRecordListData(@Body RequestBody params);


    /**
     * Posts a resume share record and returns the created result as a DataObject, with the same
     * retry count as the other calls.
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/auntresumesharerecord/create")
    Observable<NetBaseResponse<DataObject>> createAuntShareRecord(@Body RequestBody params);

    /**
     * 查询阿姨权限
     */
    @NetErrorRetrySize(count = 3)
    @POST("/b/powergroup/queryTree")
    Observable<NetBaseResponse<HomeAppData>> queryAuntPromission(@Body RequestBody params);

    /**
     * 查询合单反馈字典数据
     */
    @NetErrorRetrySize(count = 3)
    @GET("/b/collaorder/queryDictionary")
    Observable<NetBaseResponse<List<DictionaryDataItem>>> queryMergeOrderFeedback(@QueryMap Map<String,Object> params);
   
}
