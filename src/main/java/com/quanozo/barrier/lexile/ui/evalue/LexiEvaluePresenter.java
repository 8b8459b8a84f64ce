/*
 * Relays between the result screen and its model and adds no logic of its own. The do methods pass
 * View requests to the model, and the get methods pass model callbacks to the view. The view comes
 * from the constructor, and createModel supplies a new LexiEvalueModel.
 */
package com.quanozo.barrier.lexile.ui.evalue;

import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpModelPresenter;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;

import java.util.List;

public class LexiEvaluePresenter extends MvpModelPresenter<LexiEvalueContract.View, LexiEvalueContract.Model> implements LexiEvalueContract.Presenter {
    public LexiEvaluePresenter(LexiEvalueContract.View view) {
        super(view);
    }

    @Override
    public LexiEvalueContract.Model createModel() {
        return new LexiEvalueModel();
    }


    @Override
    public void doHandOverAction(EllaBaseActivity activity, String historyId) {
        // The activity is passed through so the model can bind the request to its lifecycle.
        getModel().handOver(activity, historyId);
    }

    @Override
    public void doPicbookAction(EllaBaseActivity activity, String levelCode, String type) {
        getModel().picBook(activity, levelCode, type);
    }




    @Override
    public void getPicBookSuccess(List<HttpPicBookInfo> result) {
            // Neither the view nor the result is checked here; whatever the model received goes
            // straight on.
            getView().handlePicBookSuccess(result);
    }

    @Override
    public void getHandOverSuccess(HttpLexiHandOver httpLexiHandOver) {
        getView().handleHandOverResultSuccess(httpLexiHandOver);
    }

    @Override
    public void getHandOverFail(String msg) {
        getView().handleHandOverResultFail(msg);
    }

}
