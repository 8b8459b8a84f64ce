/*
 * Converts dp to whole pixels, using either the system display density or the context's own
 * resources when a context is given.
 */
package com.quanozo.project.base.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversions.
 */
public class Converter {

    private Converter() {
    }

    /** dp to px with the system display density. */
    public static int dip2px(float dp) {
        return toPx(Resources.getSystem(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return toPx(context == null ? Resources.getSystem() : context.getResources(), dp);
    }

    private static int toPx(Resources resources, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 1.3 dp at density 1.5 gives 1.95
        // + 0.5 = 2.45, which the cast truncates to 2.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
