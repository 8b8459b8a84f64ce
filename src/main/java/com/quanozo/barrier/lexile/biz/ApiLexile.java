/*
 * Declares the Retrofit endpoints used by the reading-level test screens. Each method returns an
 * RxJava Observable that emits the server's ResponseDataWrapper around a typed payload. POST
 * methods take a RequestBody that the caller has already built, while GET methods pass a single id
 * as a query parameter. BizLexile builds the implementation and hands each Observable to
 * EllaHttpService.
 */
package com.quanozo.barrier.lexile.biz;

import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;
import com.quanozo.barrier.lexile.bean.HttpLexiPrepare;
import com.quanozo.barrier.lexile.bean.HttpLexiRecord;
import com.quanozo.barrier.lexile.bean.LexiInitiativeInfo;
import com.quanozo.netwrok.bean.ResponseDataWrapper;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiLexile {


    /**
     * 获取绘本列表
     */
    @POST("en/picBook/picBookStore/v1")
    Observable<ResponseDataWrapper<List<HttpPicBookInfo>>> getPicBookList(@Body RequestBody requestBody);


    /**
     * The body is built by the caller; BizLexile sends only the map from createReuestMap, with no
     * fields of its own.
     */
    @POST("en/lexile-test/getInitiativeInfo/v1")
    Observable<ResponseDataWrapper<LexiInitiativeInfo>> getInitiativeInfo (@Body RequestBody body);

    /**
     * 测评完成
     */
    @GET("en/lexile-test/history-detail/v1")
    Observable<ResponseDataWrapper<HttpLexiHandOver>> lexiHandover(@Query("historyId") String historyId);

    @GET("en/lexile-test/prepare/v1")
    Observable<ResponseDataWrapper<HttpLexiPrepare>> getPrepareLexi(@Query("missionId") long missionId);


    /**
     * The payload is typed as a plain String, so the caller gets whatever string the server wraps.
     */
    @GET("en/lexile-test/unlock/v1")
    Observable<ResponseDataWrapper<String>> unLockLexiMission(@Query("evaluationId") long evaluationId);


    @POST("en/user/lexileEvaluation/getLexileEvalHistoryList/v1")
    Observable<ResponseDataWrapper<List<HttpLexiRecord>>> getLexiHistoryRecord(@Body RequestBody body);



}
