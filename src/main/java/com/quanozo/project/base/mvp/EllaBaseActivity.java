/*
 * Gives MVP screens three shared services: a lifecycle event stream for rxlifecycle, a presenter
 * created once in onCreate, and page-state switching. Each lifecycle callback pushes its
 * ActivityEvent into one BehaviorSubject that the bind methods read. The loading, empty and error
 * states are reported to TransitionManager under this activity's hashCode. The loading spinner is
 * a ProgressOverlay placed over the content view and removed again in onDestroy.
 */
package com.quanozo.project.base.mvp;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quanozo.project.base.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import ellax.base.transition.TransitionManager;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base activity of the MVP screens: emits its lifecycle for rxlifecycle, creates the presenter in
 * onCreate, and shows the loading, empty and network-error states.
 */
public class EllaBaseActivity<P extends MvpPresenter> extends AppCompatActivity
        implements LifecycleProvider<ActivityEvent>, EllaView {

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so bindToLifecycle still
     * knows the current state when subscribed late. For example, a stream bound after RESUME ends
     * at PAUSE.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private final ProgressOverlay progress = new ProgressOverlay();
    /**
     * Null until onCreate runs, and stays null when createPresenter is not overridden.
     */
    private P presenter;

    /** Screens with a presenter override this; the default is none. */
    protected P createPresenter() {
        return null;
    }

    protected P getPresenter() {
        return presenter;
    }

    /** The screen's kind; 0 unless a subclass says otherwise. */
    public int getType() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before CREATE is emitted, so code bound to CREATE can already reach the presenter.
        presenter = createPresenter();
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Closing events are emitted before super and opening events after it, so streams ending
        // at PAUSE stop while the activity is still resumed.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Removes any spinner left on the content view before the activity is torn down.
        progress.hide();
        super.onDestroy();
    }

    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() gives callers a read-only view, so only this class can emit events.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        // Ends the stream at the first emission of the given event. For example,
        // bindUntilEvent(STOP) completes when onStop runs.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    /** Back to the content (a reload leaves the empty or error page) with a spinner over it. */
    public void showProgress() {
        // hashCode() is the key for every page-state change of this screen, so a subclass
        // overriding it changes which page is switched.
        TransitionManager.notifyPageStateChange(hashCode(), Integer.MAX_VALUE /* content */);
        // Passing true makes the spinner swallow taps on the content. If the content view is not
        // found, nothing is shown, and a second call over the same parent is ignored.
        progress.show((ViewGroup) findViewById(android.R.id.content), true);
    }

    public void stopProgress() {
        progress.hide();
    }

    protected void showEmpty() {
        TransitionManager.notifyPageStateChange(hashCode(), Integer.MAX_VALUE - 3 /* empty page */);
    }

    protected void showNetworkError() {
        TransitionManager.notifyPageStateChange(hashCode(), Integer.MAX_VALUE - 2 /* network-error page */);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }
}
