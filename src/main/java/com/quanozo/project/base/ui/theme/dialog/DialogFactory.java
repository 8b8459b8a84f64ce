package com.quanozo.project.base.ui.theme.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Ready-made message dialogs; show them with {@link EllaBaseDialogFragment#show}.
 */
public class DialogFactory {

    private DialogFactory() {
    }

    /** One button; the listener gets DialogInterface.BUTTON_POSITIVE. */
    public static DialogHelper getPoDialog(Context context, String message, String positiveText, DialogInterface.OnClickListener listener) {
        return new DialogHelper.DialogBuilder(context)
                .setMessage(message)
                .setPositiveBtnName(positiveText, listener)
                .build();
    }

    /** "取消" and "确定"; the listener gets 1 for confirm and 0 for cancel. */
    public static DialogHelper getTwoButtonDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return new DialogHelper.DialogBuilder(context)
                .setMessage(message)
                .setNegativeBtnName("取消", (dialog, which) -> listener.onClick(dialog, 0))
                .setPositiveBtnName("确定", (dialog, which) -> listener.onClick(dialog, 1))
                .build();
    }
}
