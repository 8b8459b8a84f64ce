/*
 * Sends the two requests of the result screen through BizLexile and reports each outcome to the
 * presenter. A request is sent only when NetworkUtil reports a network. Each request is bound to
 * the activity until its PAUSE event, so a reply that arrives after the pause is not delivered.
 * Both requests report errors through getHandOverFail, so the View cannot tell which one failed.
 */
package com.quanozo.barrier.lexile.ui.evalue;

import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;
import com.quanozo.barrier.lexile.biz.BizLexile;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpBaseModel;
import com.quanozo.project.base.util.NetworkUtil;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class LexiEvalueModel extends MvpBaseModel<LexiEvalueContract.Presenter> implements LexiEvalueContract.Model {
    @Override
    public void handOver(EllaBaseActivity activity, String historyId) {
        // Without a network nothing is sent and the failure is reported at once.
        if(NetworkUtil.networkAvailable()) {

            // Binding to PAUSE matches the activity reloading in onResume, where each resume sends
            // a new request.
            final LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.PAUSE);


            BizLexile.getInstance().lexiHandOver(lifecycleTransformer, historyId, new HttpServiceCallBack<HttpLexiHandOver>() {
                @Override
                public void onHttpServiceFinished(HttpLexiHandOver result) {
                    getPresenter().getHandOverSuccess(result);
                }

                // The error code is dropped; only the message reaches the screen, where it is
                // shown as a toast.
                public void onHttpServiceError(int errorCode, String message) {
                    getPresenter().getHandOverFail(message);

                }
            });
        } else {
            getPresenter().getHandOverFail("请检查网络后重试");
        }

    }

    @Override
    public void picBook(EllaBaseActivity activity, String  levelCode, String type) {
        if(NetworkUtil.networkAvailable()) {
            final LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.PAUSE);


            BizLexile.getInstance().getPicBookList(lifecycleTransformer, levelCode, type, new HttpServiceCallBack<List<HttpPicBookInfo>>() {
                @Override
                public void onHttpServiceFinished(List<HttpPicBookInfo> result) {
                    // The list is passed on exactly as received, and the View calls size() on it.
                    getPresenter().getPicBookSuccess(result);
                }

                // Book errors take the result-failure path, which shows a toast and then lists all
                // missions.
                public void onHttpServiceError(int errorCode, String message) {
                    getPresenter().getHandOverFail(message);

                }
            });
        } else {
            getPresenter().getHandOverFail("请检查网络后重试");
        }


    }


}
