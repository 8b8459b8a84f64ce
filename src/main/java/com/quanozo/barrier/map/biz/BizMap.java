/*
 * Singleton that builds and sends the map-list request. getMapList fills a request map from
 * EllaHttpService with the uid plus the mechCode and branchCode from UserInfoProvider, turns it
 * into a body, and calls ApiMap through EllaHttpService's implementation. It then passes the
 * resulting Observable, the caller's lifecycle transformer and the callback to
 * EllaHttpService.handleRequest.
 */
package com.quanozo.barrier.map.biz;

import android.text.TextUtils;

import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.netwrok.bean.ResponseDataWrapper;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.user.UserInfoProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class BizMap {


    /**
     * The nested holder is initialised by the JVM only when getInstance first reads it, so the
     * single instance is created lazily and exactly once.
     */
    private static class Holder {
        private static BizMap sBizMap = new BizMap();
    }

    private BizMap() {
    }

    public static BizMap getInstance() {
        return Holder.sBizMap;
    }

    /**
     * 获取地图数据
     */
    public void getMapList(LifecycleTransformer lifecycleTransformer, String uid, HttpServiceCallBack<List<HttpMap>> httpServiceCallBack) {
        Map<String, Object> map = EllaHttpService.createReuestMap();
        map.put("uid", uid);
        String mechCode = UserInfoProvider.getMechCode();
        // A null or empty code is left out of the request entirely rather than sent as an empty
        // value; the same rule applies to branchCode.
        if (!TextUtils.isEmpty(mechCode)) {
            map.put("mechCode", mechCode);
        }
        String branchCode = UserInfoProvider.getBranchCode();
        if (!TextUtils.isEmpty(branchCode)) {
            map.put("branchCode", branchCode);
        }
        Observable<ResponseDataWrapper<List<HttpMap>>> responseDataWrapperObservable = EllaHttpService.buildInterfaceImpl(ApiMap.class).getMapList(EllaHttpService.generateRequestBody(map));

        EllaHttpService.handleRequest(lifecycleTransformer, responseDataWrapperObservable, httpServiceCallBack);
    }
}
