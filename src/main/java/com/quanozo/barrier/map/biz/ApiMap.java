/*
 * Retrofit declaration of the single POST endpoint that takes a prebuilt request body and emits
 * the user's map list in the common response wrapper.
 */
package com.quanozo.barrier.map.biz;

import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.netwrok.bean.ResponseDataWrapper;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiMap {
    /**
     * 获取地图数据
     */
    @POST("en/resource/selectUserMap/v1")
    Observable<ResponseDataWrapper<List<HttpMap>>> getMapList(@Body RequestBody body);
}
