package com.quanozo.project.base.user;

import com.quanozo.netwrok.bean.ResponseDataWrapper;
import com.quanozo.project.base.trade.HttpCoin;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service for the membership goods.
 */
interface ApiMember {
    /** 闯关会员商品: 0 new user, 1 month, 2 half year, 3 year. */
    @POST("en/goods/memberCoin/v1")
    Observable<ResponseDataWrapper<List<HttpCoin>>> memberCoin(@Body RequestBody body);
}
