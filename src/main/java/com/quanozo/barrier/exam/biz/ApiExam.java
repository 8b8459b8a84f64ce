/*
 * Retrofit interface declaring two POST endpoints. Each takes a prebuilt request body and emits
 * the response wrapped in ResponseDataWrapper as an RxJava Observable.
 */
package com.quanozo.barrier.exam.biz;

import com.quanozo.barrier.exam.bean.HttpExamMissionTestInfo;
import com.quanozo.barrier.mission.bean.HttpMissionInfo;
import com.quanozo.netwrok.bean.ResponseDataWrapper;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiExam {

    @POST("en/resource/lastQuestionRecord/v1")
    Observable<ResponseDataWrapper<HttpExamMissionTestInfo>> getExamMissionTestInfo(@Body RequestBody requestBody);

    @POST("en/resource/missionDetailPageInfo/v1")
    Observable<ResponseDataWrapper<HttpMissionInfo>> getMissionInfo(@Body RequestBody requestBody);

}
