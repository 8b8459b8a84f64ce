package com.quanozo.project.base.util.time;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.quanozo.project.base.img.ImageLoader;

/**
 * Lottie helpers.
 */
public class LottieUtil {

    private LottieUtil() {
    }

    /**
     * Loads the animation at {@code animUrl} and plays it in a loop. If it cannot be loaded, the
     * view shows the image at {@code fallbackImgUrl}, or else {@code placeholder} (0 = none).
     */
    public static void loadAnimationDefaultIcon(LottieAnimationView view, String animUrl, String fallbackImgUrl, int placeholder) {
        // Drops a still image pending for this (recycled) view.
        ImageLoader.getInstance().loadImg(view.getContext(), null, view, 0);
        Runnable fallback = () -> {
            view.cancelAnimation();
            ImageLoader.getInstance().loadImg(view.getContext(), fallbackImgUrl, view, placeholder);
        };
        if (TextUtils.isEmpty(animUrl)) {
            fallback.run();
            return;
        }
        view.setFailureListener(error -> fallback.run());
        view.setAnimationFromUrl(animUrl);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}
