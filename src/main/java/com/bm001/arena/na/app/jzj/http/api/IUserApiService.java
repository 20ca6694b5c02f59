/*
 * Extends the base user service with a logout POST whose headers are supplied per call as a map.
 * It returns an untyped RxJava Observable response and carries a retry count of 3.
 */
package com.bm001.arena.na.app.jzj.http.api;

import com.bm001.arena.na.app.base.http.api.IBaseUserApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface IUserApiService extends IBaseUserApiService {

    /**
     * 退出登出
     *
     * @return Observable<NetBaseResponse>
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/oauth/logout")
    Observable<NetBaseResponse> logout(@HeaderMap Map<String, String> headers);
}
