/*
 * Declares the three MVP roles for the map list. The presenter and the model each take a fragment
 * and a uid to fetch the list, the presenter and the view share the success and failure callbacks,
 * and navigation is split between jumpMap on the presenter and jumpLexile on the view.
 */
package com.quanozo.barrier.map.ui;

import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.project.base.mvp.EllaBaseFragment;
import com.quanozo.project.base.mvp.EllaView;
import com.quanozo.project.base.mvp.MvpModel;
import com.quanozo.project.base.mvp.MvpPresenter;

import java.util.List;

public interface MapContract {

    interface View<T> extends EllaView {
        void showGetMapListSuc(List<HttpMap> records);
        void showGetMapListFail(String message);
        void jumpLexile();
    }

    /**
     * mapModel
     */
    interface MapContractModel extends MvpModel<Presenter> {


        void doGetMapList(EllaBaseFragment fragment, String uid);
    }

    interface Presenter extends MvpPresenter {
        void doGetMapListAction(EllaBaseFragment fragment, String uid);
        void showGetMapListSuc(List<HttpMap> records);
        void showGetMapListFail(String message);
        void jumpMap(HttpMap map, int position, HttpMap firstMap);
    }


}
