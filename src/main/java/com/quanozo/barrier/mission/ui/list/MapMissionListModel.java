/*
 * Requests a map's missions for the current user through BizMission, passing the map id and the
 * user id from UserInfoProvider. The callback is routed to the presenter: a result goes to
 * showMapMissionListSuc and an error to showMapMissionListFail.
 */
package com.quanozo.barrier.mission.ui.list;

import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.barrier.mission.biz.BizMission;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpBaseModel;
import com.quanozo.project.base.user.UserInfoProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class MapMissionListModel extends MvpBaseModel<MapMissionListContract.IPresenter> implements MapMissionListContract.IMdel{


    @Override
    public void getMapMissionList(final EllaBaseActivity ellaBaseActivity, String id) {
        // The transformer from bindUntilEvent(PAUSE) lets the request's stream end when the
        // activity pauses.
        LifecycleTransformer lifecycleTransformer = ellaBaseActivity.bindUntilEvent(ActivityEvent.PAUSE);
        String uid = UserInfoProvider.getUserId();
        BizMission.getInstance().getMapMissions(lifecycleTransformer, id,uid, new HttpServiceCallBack<HttpMapMission>() {
            @Override
            public void onHttpServiceFinished(final HttpMapMission httpMapMission) {
                getPresenter().showMapMissionListSuc(httpMapMission);
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                // Only the message is forwarded; the error code is dropped.
                getPresenter().showMapMissionListFail(msg);
            }
        });
    }
}
