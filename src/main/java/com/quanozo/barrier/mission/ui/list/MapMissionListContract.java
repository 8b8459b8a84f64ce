/*
 * Declares the three roles of the map mission list screen. The view asks the presenter through
 * getMapMissionListAction, and the presenter calls the model's getMapMissionList. The model
 * reports back through the presenter's showMapMissionListSuc or showMapMissionListFail, which pass
 * the result on to the view's methods of the same names.
 */
package com.quanozo.barrier.mission.ui.list;

import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.EllaView;
import com.quanozo.project.base.mvp.MvpModel;
import com.quanozo.project.base.mvp.MvpPresenter;

public interface MapMissionListContract {
    interface IView<T>  extends EllaView {
        void showMapMissionListSuc(HttpMapMission successData);
        void showMapMissionListFail(String failData);
    }

    interface IPresenter extends MvpPresenter {
        void getMapMissionListAction(EllaBaseActivity context,String mapId);
        void showMapMissionListSuc(HttpMapMission successData);
        void showMapMissionListFail(String failData);
    }

    interface IMdel extends MvpModel<IPresenter> {
        void getMapMissionList(EllaBaseActivity ellaBaseActivity, String mapId);
    }
}
