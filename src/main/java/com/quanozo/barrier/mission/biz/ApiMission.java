/*
 * Retrofit interface for two POST calls, each taking a prebuilt body and returning the response
 * wrapper as an RxJava Observable.
 */
package com.quanozo.barrier.mission.biz;

import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.netwrok.bean.ResponseDataWrapper;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiMission {

    @POST("en/resource/selectUserMission/v1")
    Observable<ResponseDataWrapper<HttpMapMission>> getMapMissions(@Body RequestBody requestBody);
    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path.
     */
    @POST("/en/system/v1/resNotify")
    Observable<ResponseDataWrapper> objectRead(@Body RequestBody requestBody);
}
