// Stand-in for Glide: a small image loader that downloads bitmaps off the main thread and keeps
// the loaded ones in an in-memory cache that can be cleared or trimmed.
package com.bumptech.glide;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {

    private static final int CACHE_BYTES = 8 * 1024 * 1024;
    private static Glide instance;

    /** Loaded bitmaps by URL, sized by their byte count. */
    final LruCache<String, Bitmap> memoryCache = new LruCache<>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /** Downloads run here, on daemon threads. */
    final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });

    /** The latest request for each view, read and written on the main thread only. */
    final Map<ImageView, RequestBuilder> targets = new WeakHashMap<>();

    private Glide() {
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide();
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context));
    }

    /** Drops every cached bitmap. */
    public void clearMemory() {
        memoryCache.evictAll();
    }

    /**
     * Frees cache memory for a ComponentCallbacks2 trim level: all of it once the app is in the
     * background, half of it when its UI is hidden or memory is critically low.
     */
    @SuppressWarnings("deprecation")
    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            memoryCache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            memoryCache.trimToSize(memoryCache.maxSize() / 2);
        }
    }
}
