/*
 * Groups the three MVP roles for the rank-level screen. The activity implements View and calls
 * prepareLexiAction and unLockMissionAction on its Presenter. The Presenter carries the same four
 * result callbacks as View, and Model declares the matching prepareLexi and unLockMission
 * requests, each taking an activity and an id.
 */
package com.quanozo.barrier.lexile.ui.ranklevel;

import com.quanozo.barrier.lexile.bean.HttpLexiPrepare;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.EllaView;
import com.quanozo.project.base.mvp.MvpModel;
import com.quanozo.project.base.mvp.MvpPresenter;

public interface LexiRankLevelContact {
    interface Model extends MvpModel<Presenter> {
        void prepareLexi(final EllaBaseActivity ellaBaseActivity, long missionId);

        void unLockMission(final EllaBaseActivity activity, long evaluationId);

    }

    interface View<T> extends EllaView {
        void showPrepareLexiSuc(HttpLexiPrepare httpLexiPrepare);

        void showPrepareLexiFail(String msg);

        void showUnLockSuc(String msg);

        void showUnLockFail(String msg);
    }

    interface Presenter extends MvpPresenter {
        void showPrepareLexiSuc(HttpLexiPrepare httpLexiPrepare);

        void showPrepareLexiFail(String msg);

        void showUnLockSuc(String msg);

        void showUnLockFail(String msg);

        /**
         * missionId is passed through unchanged, so -1 arrives when the activity got no mission
         * extra.
         */
        void prepareLexiAction(final EllaBaseActivity ellaBaseActivity, long missionId);

        void unLockMissionAction(final EllaBaseActivity ellaBaseActivity, long evaluationId);

    }
}
