/*
 * Passes centred toasts unchanged to ToastUtils.showCenterToast, which handles threading and empty
 * messages.
 */
package ellax.base.helper;

import com.quanozo.project.base.util.ToastUtils;

/**
 * Toasts for the ellax layer.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void showCenterToast(String message) {
        ToastUtils.showCenterToast(message);
    }
}
