package com.quanozo.project.base.util.device;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen shape.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /** True on a tall "full screen" device, whose long side is more than twice the short one. */
    public static boolean checkIfFullScreen(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return false;
        }
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        int shortSide = Math.min(size.x, size.y);
        return shortSide > 0 && (float) Math.max(size.x, size.y) / shortSide > 2.0f;
    }

    public static boolean isAllScreenDevice(Context context) {
        return checkIfFullScreen(context);
    }
}
