/*
 * Singleton facade that turns course-related calls into ApiCourse requests. Every method starts
 * from EllaHttpService.createReuestMap(), adds its own fields, serializes the map with
 * generateRequestBody, and gets a fresh ApiCourse proxy from buildInterfaceImpl. It then passes
 * the Observable, an optional lifecycle transformer and the caller's callback to handleRequest,
 * which delivers the typed result.
 */
package com.quanozo.barrier.course.biz;

import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.course.bean.HttpCourseMissionRemainStone;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.user.UserInfoProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.List;
import java.util.Map;

public class BizCourse {
    private BizCourse(){}
    /**
     * In the holder idiom the JVM creates sBizCourse once, when Holder is first initialized on the
     * first getInstance() call. No explicit locking is needed.
     */
    private static class Holder{
        private static BizCourse sBizCourse = new BizCourse();
    }
    public static BizCourse getInstance(){
        return Holder.sBizCourse;
    }

    /**
     * Each request is a map from createReuestMap() plus the method's own fields, serialized by
     * generateRequestBody and tied to the caller's lifecycle through lifecycleTransformer.
     */
    public void getCourseMissionDetailInfo(LifecycleTransformer lifecycleTransformer, long id, HttpServiceCallBack<HttpCourseMissionDetailInfo> callBack){
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("id",id);
        EllaHttpService.handleRequest(
                lifecycleTransformer,EllaHttpService.buildInterfaceImpl(ApiCourse.class).getCourseMissionDetailInfo(EllaHttpService.generateRequestBody(params)), callBack);
    }

    /**
     * Sends learnTime under that exact key, next to the mission id, so the server can analyse the
     * answers for that session.
     */
    public void getCourseMissionResult(LifecycleTransformer lifecycleTransformer,long id,long learnTime,HttpServiceCallBack<HttpCourseMissionResult> callBack){
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("id",id);
        params.put("learnTime",learnTime);
        EllaHttpService.handleRequest(
                lifecycleTransformer,EllaHttpService.buildInterfaceImpl(ApiCourse.class).getCourseMissionResult(EllaHttpService.generateRequestBody(params)), callBack);
    }


    /**
     * The callback receives a list of HttpCourseMissionRemainStone, one entry per element the
     * server returns.
     */
    public void getCourseAnswerInfo(LifecycleTransformer lifecycleTransformer,long id,HttpServiceCallBack<List<HttpCourseMissionRemainStone>> callBack){
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("id",id);
        EllaHttpService.handleRequest(
                lifecycleTransformer,EllaHttpService.buildInterfaceImpl(ApiCourse.class).getCourseAnswerInfo(EllaHttpService.generateRequestBody(params)), callBack);
    }

    /**
     * CourseBookDownLoadActivity calls this with null for both the lifecycle transformer and the
     * callback, so the result is never read there.
     */
    public void finishCourseDownLoad(LifecycleTransformer lifecycleTransformer,long id,HttpServiceCallBack<Boolean> callBack){
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("id",id);
        EllaHttpService.handleRequest(
                lifecycleTransformer,EllaHttpService.buildInterfaceImpl(ApiCourse.class).finishCourseDownLoad(EllaHttpService.generateRequestBody(params)), callBack);
    }

    /**
     * Unlike the other methods, this one takes the mission id as a String and no lifecycle
     * transformer, and it passes null to handleRequest. It also sends the current user id, read
     * from UserInfoProvider at call time.
     */
    public void  missionSendPower(String missionId, HttpServiceCallBack<Boolean> callBack){
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("missionId",missionId);
        params.put("uid", UserInfoProvider.getUserId());
        EllaHttpService.handleRequest(
                null,EllaHttpService.buildInterfaceImpl(ApiCourse.class).missionSendPower(EllaHttpService.generateRequestBody(params)), callBack);
    }
}
