/*
 * Fetches Lexile history through BizLexile and reports the result to LexiHistoryRecordPresenter.
 * Both loads check connectivity first, bind the request to the activity's PAUSE event and send
 * every failure to showLexiRecordFailure. getLexiRecord passes the user's id and forwards the
 * list; getLexieTestRecord uses the same endpoint with an empty uid and reports only success.
 */
package com.quanozo.barrier.lexile.ui.record;

import com.quanozo.barrier.lexile.bean.HttpLexiRecord;
import com.quanozo.barrier.lexile.biz.BizLexile;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpBaseModel;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.NetworkUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class LexiHistoryRecordModel extends MvpBaseModel<LexiHistoryRecordContact.Presenter> implements LexiHistoryRecordContact.Model {

    @Override
    public void getLexiRecord(final EllaBaseActivity activity) {
        // Without a network no request is made and the failure message is sent right away.
        if (NetworkUtil.networkAvailable()) {
            LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.PAUSE);
            String uid = UserInfoProvider.getUserId();
            BizLexile.getInstance().getLexiHistoryRecord(lifecycleTransformer,uid,
                    new HttpServiceCallBack<List<HttpLexiRecord>>() {

                        @Override
                        public void onHttpServiceFinished(List<HttpLexiRecord> httpLexiRecords) {
                            // A null body counts as failure with an empty message. An empty list
                            // counts as success and leads the activity to show its empty view.
                            if(httpLexiRecords != null){
                                getPresenter().showLexiRecordSuccess(httpLexiRecords);
                            }else{
                                getPresenter().showLexiRecordFailure("");
                            }
                        }

                        @Override
                        public void onHttpServiceError(int exceptionCode, String errorMessage) {
                            getPresenter().showLexiRecordFailure(errorMessage);
                        }
                    });
        } else {
            getPresenter().showLexiRecordFailure("请检查网络后重试");
        }
    }

    @Override
    public void getLexieTestRecord(final EllaBaseActivity activity) {
        if (NetworkUtil.networkAvailable()) {
            LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.PAUSE);
            // Same history endpoint, but with an empty uid instead of the current user's id.
            BizLexile.getInstance().getLexiHistoryRecord(lifecycleTransformer,"",
                    new HttpServiceCallBack<List<HttpLexiRecord>>() {

                        @Override
                        public void onHttpServiceFinished(List<HttpLexiRecord> httpLexiRecords) {
                            if(httpLexiRecords != null){
                                // The returned list is discarded; only the fact of success is
                                // passed on.
                                getPresenter().loadLexieTestRecordSuccess();
                            }else{
                                getPresenter().showLexiRecordFailure("");
                            }
                        }

                        @Override
                        public void onHttpServiceError(int exceptionCode, String errorMessage) {
                            getPresenter().showLexiRecordFailure(errorMessage);
                        }
                    });
        } else {
            getPresenter().showLexiRecordFailure("请检查网络后重试");
        }
    }
}
