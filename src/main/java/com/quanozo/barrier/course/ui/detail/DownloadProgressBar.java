/*
 * A plain ProgressBar subclass with the three standard view constructors, so it can be created in
 * code or inflated from layout XML with attributes and a default style.
 */
package com.quanozo.barrier.course.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The book download's progress, 0 to 100.
 */
public class DownloadProgressBar extends ProgressBar {

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
