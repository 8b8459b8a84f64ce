/*
 * Reports whether a display cutout could be read for the given activity.
 */
package com.quanozo.barrier.hybrid;

import android.app.Activity;

public class Notch {

    // 判断是否能获取到刘海屏信息（安卓P及以上）
    public static boolean isAndroidP(final Activity activity) {
        return DisplayCutoutUtil.isAndroidP(activity) != null;
    }
}
