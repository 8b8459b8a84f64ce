/*
 * Gives a fragment the same services as the base activity: a lifecycle stream, a presenter and
 * page states. Every fragment callback, from attach to detach, pushes its FragmentEvent into one
 * BehaviorSubject that the bind methods read. Page states go to TransitionManager under the
 * fragment's hashCode. The spinner overlay goes on the fragment's own root when that root can
 * stack children, and otherwise on the activity's content view. The overlay is removed when the
 * fragment's view is destroyed.
 */
package com.quanozo.project.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.quanozo.project.base.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import ellax.base.transition.TransitionManager;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base fragment of the MVP screens; the fragment counterpart of {@link EllaBaseActivity}.
 */
public class EllaBaseFragment<P extends MvpPresenter> extends Fragment
        implements LifecycleProvider<FragmentEvent>, EllaView {

    /**
     * Holds only the latest event, which bindToLifecycle uses to pick the matching end event.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private final ProgressOverlay progress = new ProgressOverlay();
    /**
     * Null until onCreate, and null for good unless createPresenter is overridden.
     */
    private P presenter;

    protected P createPresenter() {
        return null;
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before onCreateView, which already uses the presenter.
        presenter = createPresenter();
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emitted from onViewCreated, so the view already exists when CREATE_VIEW arrives.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Removes the spinner whether it sits in the fragment's view or in the activity's content,
        // because the fragment can no longer hide it after this point.
        progress.hide();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public Observable<FragmentEvent> lifecycle() {
        // Exposes the events read-only, so outside code cannot push them.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Maps the current event to its closing one. For example, a stream bound after CREATE_VIEW
        // ends at DESTROY_VIEW, and one bound after START ends at STOP.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /** Back to the content with a spinner over the fragment's own view (it does not block taps). */
    public void showProgress() {
        TransitionManager.notifyPageStateChange(hashCode(), Integer.MAX_VALUE /* content */);
        // When progressParent returns null the overlay shows nothing. A repeat call over the same
        // parent is also ignored.
        progress.show(progressParent(), false);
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

    /** The fragment's root when a child can lie over the others there, else the activity content. */
    private ViewGroup progressParent() {
        // getView() is null before onCreateView and after onDestroyView. In those cases no
        // instanceof check matches, and the activity's content view is used.
        View root = getView();
        // ScrollView, HorizontalScrollView and NestedScrollView extend FrameLayout but may hold
        // only one child, so they are excluded.
        boolean scroller = root instanceof ScrollView || root instanceof HorizontalScrollView || root instanceof NestedScrollView;
        if ((root instanceof FrameLayout && !scroller) || root instanceof RelativeLayout) {
            // A FrameLayout or RelativeLayout can lay the overlay on top of the existing children.
            return (ViewGroup) root;
        }
        // Null when the fragment is detached, in which case show does nothing.
        return getActivity() == null ? null : (ViewGroup) getActivity().findViewById(android.R.id.content);
    }
}
