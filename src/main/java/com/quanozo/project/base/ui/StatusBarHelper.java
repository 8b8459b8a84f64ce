package com.quanozo.project.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.quanozo.project.base.ui.theme.widget.Toolbar;
import com.quanozo.project.base.util.Converter;

/**
 * Status-bar helpers.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * Draws the window under a transparent status bar and pads the toolbar down by the bar's
     * height, so the toolbar's background fills it; the toolbar gets a small elevation.
     */
    public static void toolbarStatusWithElevation(Activity activity, Toolbar toolbar) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int inset = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + inset, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += inset;
            toolbar.setLayoutParams(params);
        }
        toolbar.setElevation(Converter.dip2px(activity, 4));
    }

    /** Dark (true) or light status-bar text and icons. */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
