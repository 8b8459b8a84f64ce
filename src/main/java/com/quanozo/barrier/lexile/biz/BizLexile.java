/*
 * Singleton facade that turns each lexile call into a network request. For every call it gets an
 * ApiLexile implementation from EllaHttpService and builds the request body or query. It then
 * passes the Observable, the caller's LifecycleTransformer and the callback to
 * EllaHttpService.handleRequest, which reports through the callback. It keeps no state between
 * calls, so they can be made in any order. LexiEvalueModel uses lexiHandOver and getPicBookList.
 */
package com.quanozo.barrier.lexile.biz;

import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;
import com.quanozo.barrier.lexile.bean.HttpLexiPrepare;
import com.quanozo.barrier.lexile.bean.HttpLexiRecord;
import com.quanozo.barrier.lexile.bean.LexiInitiativeInfo;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.util.device.ScreenUtil;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.List;
import java.util.Map;

public class BizLexile {
    private BizLexile(){

    }

    /**
     * Holder pattern: the instance is created when getInstance first touches Holder, and JVM class
     * initialization makes sure that happens exactly once, even across threads.
     */
    private static class Holder{
        private static BizLexile sBizLexile = new BizLexile();
    }

    public static BizLexile getInstance(){
        return Holder.sBizLexile;
    }

    /**
     * 测评完成
     */
    public void lexiHandOver(LifecycleTransformer lifecycleTransformer, String historyId,
                             HttpServiceCallBack<HttpLexiHandOver> callBack){
        // A new API implementation is requested on every call rather than cached in a field.
        final ApiLexile apiLexile =
                EllaHttpService.buildInterfaceImpl(ApiLexile.class);


        EllaHttpService.handleRequest(lifecycleTransformer,
                apiLexile.lexiHandover(historyId), callBack);
    }

    /**
     * 获取绘本
     */
    public void getPicBookList(LifecycleTransformer lifecycleTransformer, String levelCode, String type,
                               HttpServiceCallBack<List<HttpPicBookInfo>> callBack) {
        // Call-specific keys are added to the map that EllaHttpService returns; the body is
        // generated from the map only after all the puts.
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("levelCode",levelCode);
        params.put("type",type);
        // fullScreen is worked out at call time from the application context, so callers don't
        // pass a context.
        params.put("fullScreen",ScreenUtil.checkIfFullScreen(ApplicationHolder.getContext()));

        EllaHttpService.handleRequest(lifecycleTransformer,
                EllaHttpService.buildInterfaceImpl(ApiLexile.class)
                        .getPicBookList(EllaHttpService.generateRequestBody(params)),
                callBack);
    }


    /**
     * 获取测评记录
     */
    public void getLexiHistoryRecord(LifecycleTransformer lifecycleTransformer, String uid,
                               HttpServiceCallBack<List<HttpLexiRecord>> callBack) {
       Map<String, Object> params = EllaHttpService.createReuestMap();
       params.put("uid",uid);
       // isIos is always sent as 0 for history requests.
       params.put("isIos",0);

        EllaHttpService.handleRequest(lifecycleTransformer,
                EllaHttpService.buildInterfaceImpl(ApiLexile.class)
                        .getLexiHistoryRecord(EllaHttpService.generateRequestBody(params)),
                callBack);
    }



    public void getInitiativeInfo(LifecycleTransformer lifecycleTransformer, HttpServiceCallBack<LexiInitiativeInfo> callBack) {
        // The body carries only what createReuestMap puts in the map; this call adds no keys.
        Map<String, Object> params = EllaHttpService.createReuestMap();
        EllaHttpService.handleRequest(lifecycleTransformer,
                EllaHttpService.buildInterfaceImpl(ApiLexile.class)
                        .getInitiativeInfo(EllaHttpService.generateRequestBody(params)),
                callBack);
    }

    /**
     * GET endpoints take their single id as a query parameter, so no map or body is built here.
     */
    public void  getPrepareLexi(LifecycleTransformer lifecycleTransformer, long missionId, HttpServiceCallBack<HttpLexiPrepare> callback) {
        EllaHttpService.handleRequest(lifecycleTransformer,
                EllaHttpService.buildInterfaceImpl(ApiLexile.class)
                        .getPrepareLexi(missionId),
                callback);
    }




    /**
     *提前解锁
     */
    public void unLockLexiMission(LifecycleTransformer lifecycleTransformer,long evaluationId, HttpServiceCallBack<String> callback) {
        EllaHttpService.handleRequest(lifecycleTransformer,
                EllaHttpService.buildInterfaceImpl(ApiLexile.class)
                        .unLockLexiMission(evaluationId),
                callback);
    }



}
