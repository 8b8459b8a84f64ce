package com.quanozo.project.base.security;

import android.app.AlertDialog;
import android.content.Context;

import com.quanozo.project.base.util.ToastUtils;

import java.util.Random;

/**
 * A parental gate: a multiplication a child is unlikely to know, with three answers to pick from.
 */
public class ParentCheckUtil {
    private static final Random RANDOM = new Random();

    private ParentCheckUtil() {
    }

    /** Runs {@code onPassed} only if the right answer is picked. */
    public static void show(Context context, Runnable onPassed) {
        int a = 6 + RANDOM.nextInt(4);
        int b = 6 + RANDOM.nextInt(4);
        int right = a * b;
        int at = RANDOM.nextInt(3);
        String[] answers = new String[3];
        for (int i = 0; i < 3; i++) {
            answers[i] = String.valueOf(right + (i - at) * a);
        }
        new AlertDialog.Builder(context)
                .setTitle("请家长验证：" + a + " × " + b + " = ?")
                .setItems(answers, (dialog, which) -> {
                    if (which == at) {
                        onPassed.run();
                    } else {
                        ToastUtils.showToast("回答错误");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
