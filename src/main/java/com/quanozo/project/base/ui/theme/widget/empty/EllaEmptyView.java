/*
 * Placeholder view for a list with no items. It is a FrameLayout whose only child, added in code,
 * is a centred grey label.
 */
package com.quanozo.project.base.ui.theme.widget.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The empty-list placeholder: a centred grey "暂无数据".
 */
public class EllaEmptyView extends FrameLayout {

    public EllaEmptyView(Context context) {
        // Delegates to the two-argument constructor, so views built in code and views inflated
        // from XML get the same label.
        this(context, null);
    }

    public EllaEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("暂无数据");
        text.setTextColor(Color.GRAY);
        text.setTextSize(15);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
