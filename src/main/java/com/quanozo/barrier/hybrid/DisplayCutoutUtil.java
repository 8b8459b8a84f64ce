/*
 * Looks up the display cutout of an activity's window from the decor view's root insets. It
 * returns null whenever the cutout cannot be read.
 */
package com.quanozo.barrier.hybrid;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class DisplayCutoutUtil {

    // 返回刘海屏信息，低于安卓P或无法获取时返回null
    public static DisplayCutout isAndroidP(final Activity activity) {
        // Any exception is caught and turned into a null result, for example one caused by a null
        // activity. Callers therefore only need a null check.
        try {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets == null) {
                    return null;
                } else {
                    return windowInsets.getDisplayCutout();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
