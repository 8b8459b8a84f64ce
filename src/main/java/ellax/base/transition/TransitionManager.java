package ellax.base.transition;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Switches a host's page state. Hosts are keyed by their hashCode(): {@link Integer#MAX_VALUE}
 * is the content, MAX_VALUE - 3 the empty page, MAX_VALUE - 2 the network-error page.
 */
public class TransitionManager {
    static final int STATE_CONTENT = Integer.MAX_VALUE;
    static final int STATE_NETWORK_ERROR = Integer.MAX_VALUE - 2;

    private static final Map<Integer, PageStates> HOSTS = new HashMap<>();

    private TransitionManager() {
    }

    /** Shows the page of {@code state}; hosts never bound, and states without a page, are ignored. */
    public static void notifyPageStateChange(int hostHashCode, int state) {
        PageStates states = HOSTS.get(hostHashCode);
        if (states != null) {
            states.show(state);
        }
    }

    static void bind(int hostHashCode, ViewGroup container, Activity activity, int backViewId) {
        for (Iterator<PageStates> it = HOSTS.values().iterator(); it.hasNext(); ) {
            if (it.next().isGone()) {
                it.remove();
            }
        }
        statesOf(hostHashCode).bind(container, activity, backViewId);
    }

    static void register(int hostHashCode, int state, int layoutRes) {
        statesOf(hostHashCode).register(state, layoutRes);
    }

    private static PageStates statesOf(int hostHashCode) {
        PageStates states = HOSTS.get(hostHashCode);
        if (states == null) {
            states = new PageStates();
            HOSTS.put(hostHashCode, states);
        }
        return states;
    }
}
