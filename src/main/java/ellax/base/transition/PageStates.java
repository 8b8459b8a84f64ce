package ellax.base.transition;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanozo.barrier.R;

import java.lang.ref.WeakReference;

/**
 * The page states of one host: the layouts registered per state and the container the pages go
 * in. A state page is added over the container's children, which are hidden meanwhile. Only weak
 * references to views are kept, because the hosts are held in a static map.
 */
final class PageStates {
    private final SparseIntArray layouts = new SparseIntArray();
    private WeakReference<ViewGroup> container;
    private WeakReference<Activity> activity;
    private int backViewId;
    private WeakReference<View> page;
    private int shown = TransitionManager.STATE_CONTENT;
    /** Visibilities of the container's children before a page hid them. */
    private int[] hiddenVisibilities;

    void bind(ViewGroup container, Activity activity, int backViewId) {
        this.container = new WeakReference<>(container);
        this.activity = new WeakReference<>(activity);
        this.backViewId = backViewId;
        page = null;
        shown = TransitionManager.STATE_CONTENT;
        hiddenVisibilities = null;
    }

    /** True once bound to a container that has since been collected. */
    boolean isGone() {
        return container != null && container.get() == null;
    }

    void register(int state, int layoutRes) {
        layouts.put(state, layoutRes);
    }

    void show(int state) {
        ViewGroup parent = container == null ? null : container.get();
        if (parent == null || state == shown) {
            return;
        }
        int layout = layouts.get(state, state == TransitionManager.STATE_NETWORK_ERROR ? R.layout.page_network_down_purple_dark_bg : 0);
        if (state != TransitionManager.STATE_CONTENT && layout == 0) {
            return;
        }
        showContent(parent);
        if (state == TransitionManager.STATE_CONTENT) {
            return;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        hiddenVisibilities = new int[parent.getChildCount()];
        for (int i = 0; i < hiddenVisibilities.length; i++) {
            hiddenVisibilities[i] = parent.getChildAt(i).getVisibility();
            parent.getChildAt(i).setVisibility(View.GONE);
        }
        try {
            parent.addView(view);
        } catch (RuntimeException e) {
            // A container that takes no more children (a ScrollView, say) keeps its content.
            showContent(parent);
            return;
        }
        View back = backViewId == 0 ? null : view.findViewById(backViewId);
        if (back != null) {
            back.setOnClickListener(v -> {
                Activity a = activity.get();
                if (a != null) {
                    a.finish();
                }
            });
        }
        page = new WeakReference<>(view);
        shown = state;
    }

    /** Removes the shown page, if any, and restores the children it hid. */
    private void showContent(ViewGroup parent) {
        View old = page == null ? null : page.get();
        if (old != null) {
            parent.removeView(old);
        }
        if (hiddenVisibilities != null) {
            for (int i = 0; i < hiddenVisibilities.length && i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setVisibility(hiddenVisibilities[i]);
            }
        }
        page = null;
        hiddenVisibilities = null;
        shown = TransitionManager.STATE_CONTENT;
    }
}
