/*
 * Sits between the rank-level view and LexiRankLevelModel. Actions from the activity are forwarded
 * to the model, and the model's results come back through the show methods, which pass them to the
 * view unchanged.
 */
package com.quanozo.barrier.lexile.ui.ranklevel;

import com.quanozo.barrier.lexile.bean.HttpLexiPrepare;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpModelPresenter;

public class LexiRankLevelPresenter
        extends MvpModelPresenter<LexiRankLevelContact.View, LexiRankLevelContact.Model> implements LexiRankLevelContact.Presenter {

    public LexiRankLevelPresenter(LexiRankLevelContact.View view) {
        super(view);
    }

    @Override
    public LexiRankLevelContact.Model createModel() {
        // Called by the MvpModelPresenter base to build the model this presenter drives through
        // getModel().
        return new LexiRankLevelModel();
    }

    @Override
    public void prepareLexiAction(final EllaBaseActivity activity, long id) {
        getModel().prepareLexi( activity, id);
    }

    /**
     * Ids of zero or below are dropped without any request or view callback, so nothing is shown.
     * For example, evaluationId 0 produces no progress and no message, while 12 reaches
     * unLockMission.
     */
    public void unLockMissionAction(final EllaBaseActivity activity,long evaluationId) {
        if(evaluationId > 0){
            getModel().unLockMission( activity, evaluationId);
        }
    }
    @Override
    public void showPrepareLexiSuc(HttpLexiPrepare response) {
        getView().showPrepareLexiSuc(response);
    }

    @Override
    public void showPrepareLexiFail(String msg) {
        getView().showPrepareLexiFail(msg);
    }

    @Override
    public void showUnLockSuc(String msg) {
        getView().showUnLockSuc(msg);
    }

    @Override
    public void showUnLockFail(String msg) {
        getView().showUnLockFail(msg);
    }
}
