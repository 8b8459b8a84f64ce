/*
 * Shared singleton loader. load first removes any earlier wait for the view and tries the memory
 * cache. On a miss it shows the placeholder, records the URL as the view's pending one, and
 * downloads on a worker thread. The result is posted back to the view's thread and applied only if
 * the view still waits for that same URL. Rounded loads draw the bitmap with corners of eight
 * density-independent pixels.
 */
package com.quanozo.project.base.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) URLs on a background thread into ImageViews, with a small memory
 * cache. The placeholder (0 = none, which clears the view) shows until the image arrives; a null
 * or non-http URL leaves the placeholder. The latest request for a view wins.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final float CORNER_DP = 8f;

    /**
     * Three downloads run at once at most; daemon threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The budget is 8 MiB counted in bitmap bytes. For example, a 1000×1000 ARGB_8888 bitmap takes
     * 4,000,000 bytes, so two fit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The URL each view waits for; touched on the main thread only. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImg(Context context, String url, ImageView target, int placeholder) {
        load(url, target, placeholder, false);
    }

    /** Loads with rounded corners. */
    public void loadCircleRoundedCornersTransformation(Context context, String url, ImageView target, int placeholder) {
        // Same as loadImg, but drawn with rounded corners.
        load(url, target, placeholder, true);
    }

    /** Loads with rounded corners. */
    public void loadImgRoundedCornersTransformation(Context context, String url, ImageView target, int placeholder) {
        // Same path as the other rounded loader.
        load(url, target, placeholder, true);
    }

    private void load(String url, ImageView target, int placeholder, boolean rounded) {
        if (target == null) {
            return;
        }
        // Clearing first means an earlier in-flight download for this view is dropped, even when
        // this call ends from the cache or with no URL.
        pending.remove(target);
        // LruCache rejects null keys, so a null URL skips the lookup.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            show(target, cached, rounded);
            return;
        }
        if (placeholder != 0) {
            target.setImageResource(placeholder);
        } else {
            target.setImageDrawable(null);
        }
        // Anything other than http or https, such as a file path, stops here with the placeholder
        // showing.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        pending.put(target, url);
        executor.execute(() -> {
            Bitmap bitmap = download(url);
            // pending is read and written only inside these posted runnables and on the calling
            // thread, which is the main thread.
            target.post(() -> {
                // If a view asks for A and then B, and A arrives after that, pending holds B, so A
                // is dropped and not even cached.
                if (!url.equals(pending.get(target))) {
                    return;
                }
                pending.remove(target);
                // A failed download leaves the placeholder, and the view is no longer pending, so
                // there is no retry.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    show(target, bitmap, rounded);
                }
            });
        });
    }

    private static void show(ImageView target, Bitmap bitmap, boolean rounded) {
        if (!rounded) {
            target.setImageBitmap(bitmap);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(target.getResources(), bitmap);
        // The radius scales with density: for example, at density 2.0 the eight corners' dp give
        // 16 px.
        drawable.setCornerRadius(CORNER_DP * target.getResources().getDisplayMetrics().density);
        target.setImageDrawable(drawable);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any failure returns null: a timeout, an HTTP error status that makes getInputStream
            // throw, or data decodeStream cannot read.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released whether the download succeeds or fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
