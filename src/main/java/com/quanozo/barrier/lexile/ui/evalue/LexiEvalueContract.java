/*
 * MVP contract for the test result screen. The View receives results, the Model issues the
 * requests, and the Presenter passes View actions down to the Model and Model callbacks up to the
 * View. There is no separate callback for a failed book request, so book errors reach the View
 * through getHandOverFail.
 */
package com.quanozo.barrier.lexile.ui.evalue;

import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.EllaView;
import com.quanozo.project.base.mvp.MvpModel;
import com.quanozo.project.base.mvp.MvpPresenter;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;

import java.util.List;

public interface LexiEvalueContract  {


    interface View extends EllaView {
        void handleHandOverResultSuccess(HttpLexiHandOver httpLexiHandOver);

        void handleHandOverResultFail(String msg);


        void handlePicBookSuccess( List<HttpPicBookInfo> result);


    }

    /**
     * Model methods take the activity so each request can be bound to its lifecycle. They return
     * nothing and report through the presenter.
     */
    interface Model extends MvpModel<LexiEvalueContract.Presenter> {
        void handOver(EllaBaseActivity activity, String historyId);

        void picBook(EllaBaseActivity activity, String levelCode, String type);

    }


    interface Presenter  extends MvpPresenter{
        void doHandOverAction(EllaBaseActivity activity, String historyId);

        void doPicbookAction(EllaBaseActivity activity, String levelCode, String type);
        /**
         * The Model calls these from its network callbacks; each one forwards to the matching View
         * method.
         */
        void getPicBookSuccess(List<HttpPicBookInfo> result);
        void getHandOverSuccess(HttpLexiHandOver result);
        void getHandOverFail(String msg);


    }
}
