package com.quanozo.netwrok.http;

import android.content.Context;

import com.google.gson.Gson;
import com.quanozo.netwrok.bean.ResponseDataWrapper;
import com.quanozo.project.base.HttpUserInfo;
import com.quanozo.project.base.user.UserInfoProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Builds the Retrofit api implementations and runs their requests: JSON bodies, the user's uid and
 * token as headers, the reply envelope unwrapped and handed to a callback on the main thread.
 */
public class EllaHttpService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int SUCCESS = 200;
    private static final Gson GSON = new Gson();

    private static String sBaseUrl;
    private static Retrofit sRetrofit;
    private static EllaHttpService sInstance;

    /** The user api this class calls itself. */
    interface ApiUser {
        @POST("en/user/getUserInfo/v1")
        Observable<ResponseDataWrapper<HttpUserInfo>> getUserInfo(@Body RequestBody body);
    }

    /** Set by the host before any request, e.g. "http://127.0.0.1:8080/". */
    public static synchronized void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        sRetrofit = null;
    }

    private static synchronized Retrofit retrofit() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request().newBuilder()
                                .header("uid", orEmpty(UserInfoProvider.getUserId()))
                                .header("token", orEmpty(UserInfoProvider.getToken()))
                                .build();
                        return chain.proceed(request);
                    })
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A fresh request map holding the common fields uid and token. */
    public static Map<String, Object> createReuestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfoProvider.getUserId());
        map.put("token", UserInfoProvider.getToken());
        return map;
    }

    public static <T> T buildInterfaceImpl(Class<T> api) {
        return retrofit().create(api);
    }

    public static RequestBody generateRequestBody(Map<String, Object> params) {
        return RequestBody.create(JSON, GSON.toJson(params));
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, bound to
     * the transformer's lifecycle when one is given. A null callback means fire and forget.
     * The callback's type is not tied to the observable's (BizCourse.finishCourseDownLoad).
     */
    @SuppressWarnings("unchecked")
    public static <T> void handleRequest(LifecycleTransformer transformer,
                                         Observable<? extends ResponseDataWrapper> observable,
                                         HttpServiceCallBack<T> callBack) {
        Observable<ResponseDataWrapper> o = observable.cast(ResponseDataWrapper.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (transformer != null) {
            o = o.compose(transformer);
        }
        o.subscribe(wrapper -> {
            if (callBack == null) return;
            if (wrapper.code == SUCCESS) {
                callBack.onHttpServiceFinished((T) wrapper.data);
            } else {
                callBack.onHttpServiceError(wrapper.code, wrapper.message);
            }
        }, throwable -> {
            if (callBack != null) callBack.onHttpServiceError(-1, throwable.getMessage());
        });
    }

    public static synchronized EllaHttpService getInstance(Context context) {
        if (sInstance == null) sInstance = new EllaHttpService();
        return sInstance;
    }

    /** Fetches the user's profile and refreshes UserInfoProvider before calling back. */
    public void getUserInfo(LifecycleTransformer transformer, String uid, HttpServiceCallBack<HttpUserInfo> callBack) {
        Map<String, Object> params = createReuestMap();
        params.put("uid", uid);
        handleRequest(transformer, buildInterfaceImpl(ApiUser.class).getUserInfo(generateRequestBody(params)),
                new HttpServiceCallBack<HttpUserInfo>() {
                    @Override
                    public void onHttpServiceFinished(HttpUserInfo info) {
                        if (info != null) UserInfoProvider.update(info);
                        if (callBack != null) callBack.onHttpServiceFinished(info);
                    }

                    @Override
                    public void onHttpServiceError(int errorCode, String message) {
                        if (callBack != null) callBack.onHttpServiceError(errorCode, message);
                    }
                });
    }
}
