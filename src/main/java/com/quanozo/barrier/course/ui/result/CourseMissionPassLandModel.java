/*
 * Fetches the mission result for the presenter. When the network is available, it turns the
 * counter's read time into whole minutes of at least 1 and sends it with the mission id through
 * BizCourse. Success and error both go back through the presenter to the view.
 */
package com.quanozo.barrier.course.ui.result;

import cn.quanozo.ReadTimeCounter;

import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpBaseModel;
import com.quanozo.project.base.util.NetworkUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CourseMissionPassLandModel extends MvpBaseModel<CourseMissionPassLandContract.IPresent> implements CourseMissionPassLandContract.IModel {


    @Override
    public void doGetCourseMissionResult(EllaBaseActivity activity, long missionId) {
        // Without a network, no request is made and the failure is reported at once.
        if (NetworkUtil.networkAvailable()) {
            // Milliseconds from the counter become whole minutes, e.g. 150000 ms gives 2; anything
            // under one minute is sent as 1.
            long readTime = ReadTimeCounter.getInstance().getAndClearReadTime();
            int time = (int) (readTime / 1000 / 60);
            if (time < 1) {
                time = 1;
            }
            // Ties the request to the activity's lifecycle until its DESTROY event.
            LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.DESTROY);
            BizCourse.getInstance().getCourseMissionResult(lifecycleTransformer, missionId, time, new HttpServiceCallBack<HttpCourseMissionResult>() {

                @Override
                public void onHttpServiceFinished(HttpCourseMissionResult httpCourseMissionResult) {
                    getPresenter().showCourseMissionResult(httpCourseMissionResult);
                }

                @Override
                public void onHttpServiceError(int errorCode, String errorMsg) {
                    getPresenter().showCourseMissionFailed(errorMsg);
                }
            });
        } else {
            // This message appears in the error view that the activity's showCourseMissionFailed
            // shows.
            getPresenter().showCourseMissionFailed("请检查网络后重试");
        }
    }
}
