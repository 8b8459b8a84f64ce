package com.quanozo.project.base.mvp;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred spinner laid over a view group while something loads. Showing twice or hiding when
 * nothing shows is harmless.
 */
final class ProgressOverlay {
    private View overlay;

    /**
     * @param blockTouches true to swallow taps on what lies beneath
     */
    void show(ViewGroup parent, boolean blockTouches) {
        if (parent == null || (overlay != null && overlay.getParent() == parent)) {
            return;
        }
        hide();
        FrameLayout layer = new FrameLayout(parent.getContext());
        layer.setClickable(blockTouches);
        layer.addView(new ProgressBar(parent.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = layer;
    }

    void hide() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
