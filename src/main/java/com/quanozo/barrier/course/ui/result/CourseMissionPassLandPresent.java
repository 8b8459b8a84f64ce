/*
 * Connects the result view to its model by forwarding each call in one direction: the fetch
 * request goes to the model, and results, failures and messages go to the view. It holds no state
 * of its own beyond the view it was given and the model it creates.
 */
package com.quanozo.barrier.course.ui.result;

import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpModelPresenter;

public class CourseMissionPassLandPresent extends MvpModelPresenter<CourseMissionPassLandContract.IView, CourseMissionPassLandContract.IModel> implements CourseMissionPassLandContract.IPresent {
    public CourseMissionPassLandPresent(CourseMissionPassLandContract.IView view) {
        super(view);
    }

    @Override
    public CourseMissionPassLandContract.IModel createModel() {
        return new CourseMissionPassLandModel();
    }

    @Override
    public void doGetCourseMissionResultAction(EllaBaseActivity activity, long missionId) {
        getModel().doGetCourseMissionResult(activity, missionId);
    }

    @Override
    public void showCourseMissionResult(HttpCourseMissionResult httpCourseMissionResult) {
        getView().showCourseMissionResult(httpCourseMissionResult);
    }

    @Override
    public void showCourseMissionFailed(String msg) {
        getView().showCourseMissionFailed(msg);
    }

    @Override
    public void showMessage(String message) {
        getView().showMessage(message);
    }

}
