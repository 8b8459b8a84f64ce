/*
 * A singleton that builds the request maps for ApiExam's two calls. It creates the Retrofit
 * implementation through EllaHttpService and hands the resulting Observable to handleRequest,
 * which gets the lifecycle transformer and the caller's callback.
 */
package com.quanozo.barrier.exam.biz;

import com.quanozo.barrier.exam.bean.HttpExamMissionTestInfo;
import com.quanozo.barrier.mission.bean.HttpMissionInfo;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.Map;

public class BizCourseExam {
    /**
     * The holder's static field is created only when getInstance first touches Holder, and JVM
     * class initialization runs it once.
     */
    private static class Holder {
        private static BizCourseExam sBizCourseExam=new BizCourseExam();
    }

    private BizCourseExam() {
    }

    public static BizCourseExam getInstance() {
        return BizCourseExam.Holder.sBizCourseExam;
    }
    /**
     *课程闯关模块-测评阅读获取missionInfo
     */
    public void getMissionInfo(LifecycleTransformer lifecycleTransformer, long missionId,
                   String missionCode,String uid,HttpServiceCallBack<HttpMissionInfo> httpServiceCallBack) {
        Map<String, Object> requestMap = EllaHttpService.createReuestMap();
        requestMap.put("missionId", missionId);
        requestMap.put("missionCode", missionCode);
        requestMap.put("uid", uid);
        // isIos is always sent as 0 from this client.
        requestMap.put("isIos", 0);
        EllaHttpService.handleRequest(lifecycleTransformer, EllaHttpService.buildInterfaceImpl(ApiExam.class)
                .getMissionInfo(EllaHttpService.generateRequestBody(requestMap)),httpServiceCallBack);
    }
    /**
     * 闯关分析结果
     */
    public void getExamMissionTestInfo(LifecycleTransformer lifecycleTransformer, long missionId,
                                       String testType, String uid,
                                       HttpServiceCallBack<HttpExamMissionTestInfo> httpServiceCallBack) {
        Map<String, Object> requestMap = EllaHttpService.createReuestMap();
        // This call sends the mission id under the key "id", unlike getMissionInfo, which uses
        // "missionId".
        requestMap.put("id", missionId);
        requestMap.put("testType", testType);
        requestMap.put("uid", uid);
        EllaHttpService.handleRequest(lifecycleTransformer, EllaHttpService.buildInterfaceImpl(ApiExam.class)
                .getExamMissionTestInfo(EllaHttpService.generateRequestBody(requestMap)),
                httpServiceCallBack);
    }
}
