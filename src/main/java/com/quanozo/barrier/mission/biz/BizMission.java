/*
 * Singleton that builds request parameter maps and sends the two mission calls through
 * `EllaHttpService`. `getMapMissions` ties its request to the caller's lifecycle transformer and
 * hands the result to the given callback. `objectRead` sends a notification for the current user
 * with no lifecycle binding and no callback, so its result is not seen here.
 */
package com.quanozo.barrier.mission.biz;

import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.user.UserInfoProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.Map;

public class BizMission {
    /**
     * Public type strings; `objectRead` sends whatever type it is given as the "type" field.
     */
    public static final String _TYPE_MISSION_INSERT = "MISSION_RESOURCE_INSERT";
    public static final String _TYPE_MISSION_REPLACE = "MISSION_RESOURCE_REPLACE";
    public static final String _TYPE_MAP_INSERT = "MAP_RESOURCE_INSERT";

    /**
     * The holder class is initialised on the first `getInstance` call, so the one instance is
     * built then and not before.
     */
    private static class Holder {
        private static BizMission sBizMission = new BizMission();
    }

    private BizMission() {
    }

    public static BizMission getInstance() {
        return Holder.sBizMission;
    }

    public void getMapMissions(LifecycleTransformer lifecycleTransformer, String id,  String uid, HttpServiceCallBack<HttpMapMission> httpServiceCallBack) {
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("id", id);
        params.put("uid", uid);
        EllaHttpService.handleRequest(lifecycleTransformer, EllaHttpService.buildInterfaceImpl(ApiMission.class)
                .getMapMissions(EllaHttpService.generateRequestBody(params)), httpServiceCallBack);
    }
    
    public void objectRead(String type, String id) {
        Map<String, Object> params = EllaHttpService.createReuestMap();
        params.put("resId", id);
        params.put("uid", UserInfoProvider.getUserId());
        params.put("type", type);
        // A null transformer and null callback: the request is not bound to any lifecycle and
        // nobody gets its result.
        EllaHttpService.handleRequest(null, EllaHttpService.buildInterfaceImpl(ApiMission.class)
                .objectRead(EllaHttpService.generateRequestBody(params)), null );
    }
}
