/*
 * Contract linking the record screen's view, presenter and model. The view receives a list of
 * records. The presenter starts loads and relays their outcome, and the model performs the
 * requests and reports back to the presenter it is bound to.
 */
package com.quanozo.barrier.lexile.ui.record;

import com.quanozo.barrier.lexile.bean.HttpLexiRecord;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.EllaView;
import com.quanozo.project.base.mvp.MvpModel;
import com.quanozo.project.base.mvp.MvpPresenter;

import java.util.List;

public interface LexiHistoryRecordContact {

    /**
     * Gets records only on success; failures go through the EllaView message path instead.
     */
    interface View extends EllaView {
        void handleResult(List<HttpLexiRecord> lexiRecords);
    }

    /**
     * Two flows: loadLexiRecord, which delivers records, and loadLexieTestRecord, whose success
     * carries no data.
     */
    interface Presenter extends MvpPresenter {
        void loadLexiRecord(EllaBaseActivity activity);
        void showLexiRecordSuccess(List<HttpLexiRecord> lexiRecords);
        void showLexiRecordFailure(String msg);

        void loadLexieTestRecord(EllaBaseActivity activity);
        void loadLexieTestRecordSuccess();
    }

    /**
     * Each method starts one asynchronous request and answers through the Presenter callbacks.
     */
    interface Model extends MvpModel<Presenter> {
        void getLexiRecord(EllaBaseActivity activity);
        void getLexieTestRecord(EllaBaseActivity activity);
    }
}
