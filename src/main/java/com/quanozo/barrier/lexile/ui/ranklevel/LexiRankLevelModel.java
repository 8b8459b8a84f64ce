/*
 * Network half of the rank-level screen: asks BizLexile to prepare a Lexile test or unlock a
 * mission, and reports each outcome to the presenter. Each request gets a transformer from the
 * activity's bindUntilEvent(PAUSE), so RxLifecycle ends the stream when the screen pauses and no
 * callback fires after that. Both callbacks of both requests call stopProgress before notifying
 * the presenter.
 */
package com.quanozo.barrier.lexile.ui.ranklevel;

import com.quanozo.barrier.lexile.bean.HttpLexiPrepare;
import com.quanozo.barrier.lexile.biz.BizLexile;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.mvp.MvpBaseModel;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class LexiRankLevelModel extends MvpBaseModel<LexiRankLevelContact.Presenter> implements LexiRankLevelContact.Model {

    @Override
    public void prepareLexi(final EllaBaseActivity activity, long id) {
        // Created per call because it is tied to this activity instance; reusing one across
        // activities would end the request on the wrong screen's pause.
        LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.PAUSE);
        BizLexile.getInstance().getPrepareLexi(lifecycleTransformer, id, new HttpServiceCallBack<HttpLexiPrepare>() {

            @Override
            public void onHttpServiceFinished(HttpLexiPrepare response) {
                activity.stopProgress();
                getPresenter().showPrepareLexiSuc(response);
            }

            @Override
            public void onHttpServiceError(int exceptionCode, String errorMessage) {
                activity.stopProgress();
                getPresenter().showPrepareLexiFail(errorMessage);
            }
        });
    }

    @Override
    public void unLockMission(final EllaBaseActivity activity,long evaluationId) {
        // Only the unlock request opens the progress indicator here; prepareLexi only closes it in
        // its callbacks.
        activity.showProgress();
        LifecycleTransformer lifecycleTransformer = activity.bindUntilEvent(ActivityEvent.PAUSE);
        BizLexile.getInstance().unLockLexiMission(lifecycleTransformer,evaluationId, new HttpServiceCallBack<String>() {
            @Override
            public void onHttpServiceFinished(String response) {
                activity.stopProgress();
                // The server's response string is ignored; the view always receives this fixed
                // success text.
                getPresenter().showUnLockSuc("解锁成功");
            }

            @Override
            public void onHttpServiceError(int exceptionCode, String errorMessage) {
                activity.stopProgress();
                getPresenter().showUnLockFail(errorMessage);
            }
        });
    }
}
