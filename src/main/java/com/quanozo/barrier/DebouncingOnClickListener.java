package com.quanozo.barrier;

import android.view.View;

/**
 * A click listener that drops a second tap until the current one has been handled: the first tap
 * runs doClick, and taps are accepted again once the main thread has passed the frame.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
