/*
 * Declares the Retrofit POST endpoints for course missions. Each one takes a prebuilt RequestBody
 * and returns an RxJava Observable of the server's ResponseDataWrapper around the typed payload.
 * BizCourse builds these bodies and subscribes to the calls.
 */
package com.quanozo.barrier.course.biz;

import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.course.bean.HttpCourseMissionRemainStone;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.netwrok.bean.ResponseDataWrapper;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiCourse {
    @POST("en/resource/userMissionInfo/v1")
    Observable<ResponseDataWrapper<HttpCourseMissionDetailInfo>> getCourseMissionDetailInfo(@Body RequestBody body);

    @POST("en/resource/missionSendPower/v1")
    Observable<ResponseDataWrapper<Boolean>> missionSendPower(@Body RequestBody body);

    /**
     * Retrofit resolves a path with a leading slash against the host root, dropping any path in
     * the base URL. The first two endpoints have no leading slash, so their paths are appended to
     * the base URL's path instead.
     */
    @POST("/en/resource/analysisCourseAnswer/v1")
    Observable<ResponseDataWrapper<HttpCourseMissionResult>> getCourseMissionResult(@Body RequestBody body);

    @POST("/en/resource/getCourseAnswerInfo/v1")
    Observable<ResponseDataWrapper<List<HttpCourseMissionRemainStone>>> getCourseAnswerInfo(@Body RequestBody body);

    @POST("/en/resource/finishCourseDownload/v1")
    Observable<ResponseDataWrapper<Boolean>> finishCourseDownLoad(@Body RequestBody body);
}
