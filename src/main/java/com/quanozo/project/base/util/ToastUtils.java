/*
 * Both public calls go through one method. It drops empty messages and calls made before an
 * application context exists, re-posts itself to the main looper when called from another thread,
 * and builds the toast there, centring it on request.
 */
package com.quanozo.project.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.quanozo.project.base.ApplicationHolder;

/**
 * Short toasts from any thread; null or empty messages are ignored.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showToast(String message) {
        show(message, false);
    }

    public static void showCenterToast(String message) {
        show(message, true);
    }

    private static void show(String message, boolean center) {
        if (TextUtils.isEmpty(message) || ApplicationHolder.getContext() == null) {
            return;
        }
        // A toast has to be built on the main thread. The posted lambda re-enters show, so both
        // checks run again before the toast is made.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(message, center));
            return;
        }
        Toast toast = Toast.makeText(ApplicationHolder.getContext(), message, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
