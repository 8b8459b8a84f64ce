package com.quanozo.project.base.ui.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanozo.project.base.util.Converter;

/**
 * A title bar: the children given in XML, plus a navigation (back) icon at the start that shows
 * once {@link #enableNavigation(int)} is called.
 */
public class Toolbar extends FrameLayout {
    /** {@link #setClickListener(int, OnClickListener)} target: the navigation icon. */
    private static final int NAVIGATION = 1;

    private final ImageView navigation;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Converter.dip2px(context, 48);
        navigation = new ImageView(context);
        navigation.setScaleType(ImageView.ScaleType.CENTER);
        navigation.setVisibility(View.GONE);
        addView(navigation, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void enableNavigation(int icon) {
        navigation.setImageResource(icon);
        navigation.setVisibility(View.VISIBLE);
    }

    /** {@code which} 1 is the navigation icon; other values are ignored. */
    public void setClickListener(int which, OnClickListener listener) {
        if (which == NAVIGATION) {
            navigation.setOnClickListener(listener);
        }
    }
}
