/*
 * Presenter for the record screen. It forwards load requests from the activity to
 * LexiHistoryRecordModel and routes the model's results back: a record list goes to the view's
 * handleResult, and failures go to showMessage. It builds its model through createModel.
 */
package com.quanozo.barrier.lexile.ui.record;

import com.quanozo.barrier.lexile.bean.HttpLexiRecord;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpModelPresenter;

import java.util.List;

public class LexiHistoryRecordPresenter
        extends MvpModelPresenter<LexiHistoryRecordContact.View, LexiHistoryRecordContact.Model> implements LexiHistoryRecordContact.Presenter {

    public LexiHistoryRecordPresenter(LexiHistoryRecordContact.View view) {
        super(view);
    }

    @Override
    public LexiHistoryRecordContact.Model createModel() {
        return new LexiHistoryRecordModel();
    }

    @Override
    public void loadLexiRecord(EllaBaseActivity activity) {
        getModel().getLexiRecord(activity);
    }

    @Override
    public void showLexiRecordSuccess(List<HttpLexiRecord> lexiRecords) {
        getView().handleResult(lexiRecords);
    }

    @Override
    public void showLexiRecordFailure(String msg) {
        // Shows the message only; the list and empty view are left as they were, and msg may be
        // empty when the server returned no body.
        getView().showMessage(msg);
    }

    @Override
    public void loadLexieTestRecord(EllaBaseActivity activity) {
        getModel().getLexieTestRecord(activity);
    }

    @Override
    public void loadLexieTestRecordSuccess() {
    }
}
