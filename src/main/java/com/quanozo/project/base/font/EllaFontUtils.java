package com.quanozo.project.base.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The bold face used for numbers. No font file ships with the module, so it is the system bold.
 */
public class EllaFontUtils {

    private EllaFontUtils() {
    }

    public static Typeface getEllaBoldTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}
