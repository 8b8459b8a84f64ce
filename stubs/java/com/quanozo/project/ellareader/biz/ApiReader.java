// Stand-in Retrofit api of the picture-book reader (the reader is not available here).
package com.quanozo.project.ellareader.biz;

import com.quanozo.netwrok.bean.ResponseDataWrapper;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiReader {

    @POST("en/resource/bookStatus/v1")
    Observable<ResponseDataWrapper<Boolean>> bookStatus(@Body RequestBody requestBody);
}
