package ellax.base.transition;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Puts a screen's content into a page-state container and registers its state pages; see
 * {@link TransitionManager}.
 */
public class TransitionHelper {

    private TransitionHelper() {
    }

    /**
     * Sets the activity's layout inside a state container. A view with {@code backViewId} on a
     * state page finishes the activity.
     */
    public static void setContentView(Activity activity, int layoutRes, int backViewId) {
        FrameLayout container = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(layoutRes, container, true);
        activity.setContentView(container);
        TransitionManager.bind(activity.hashCode(), container, activity, backViewId);
    }

    /** Registers the page {@code layoutRes} for {@code state} of an activity or fragment. */
    public static void register(Object host, int state, int layoutRes) {
        TransitionManager.register(host.hashCode(), state, layoutRes);
    }

    /**
     * Uses the fragment's root view (a ViewGroup) as its state container: state pages are added to
     * it while its own children are hidden. The third argument is not used.
     */
    public static void bindTransition(Fragment fragment, View root, Object unused) {
        if (root instanceof ViewGroup) {
            TransitionManager.bind(fragment.hashCode(), (ViewGroup) root, null, 0);
        }
    }
}
