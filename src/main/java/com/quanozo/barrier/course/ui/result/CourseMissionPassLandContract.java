/*
 * Defines the three roles of the result screen. The activity calls
 * IPresent.doGetCourseMissionResultAction, the presenter hands the fetch to IModel, and the model
 * reports back through IPresent's show methods, which the presenter passes on to IView.
 */
package com.quanozo.barrier.course.ui.result;

import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.EllaView;
import com.quanozo.project.base.mvp.MvpModel;
import com.quanozo.project.base.mvp.MvpPresenter;

public class CourseMissionPassLandContract {

    /**
     * Takes the view's request and also receives the model's success and failure callbacks.
     */
    interface IPresent extends MvpPresenter {

        void doGetCourseMissionResultAction(EllaBaseActivity activity, long missionId);

        void showCourseMissionResult(HttpCourseMissionResult httpCourseMissionResult);

        void showCourseMissionFailed(String msg);

        void showMessage(String message);
    }

    interface IModel extends MvpModel<IPresent> {

        void doGetCourseMissionResult(EllaBaseActivity activity, long missionId);
    }

    interface IView<T> extends EllaView {

        void showCourseMissionResult(HttpCourseMissionResult httpCourseMissionResult);

        void showCourseMissionFailed(String msg);

    }
}
