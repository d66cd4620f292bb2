// Stand-in for Glide's RequestBuilder: holds one image request's options and loads the image
// from its URL into an ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestBuilder {

    private static final int TIMEOUT_MS = 15_000;

    private final Glide glide;
    private final String url;
    private int placeholderId;
    private int errorId;
    private int fallbackId;
    private boolean centerCrop;

    RequestBuilder(Glide glide, String url) {
        this.glide = glide;
        this.url = url;
    }

    /** The error drawable, shown when the load fails. */
    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /** The placeholder drawable, shown while the image loads. */
    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** Centre-crop: scale the image to fill the view, cropping the overflow. */
    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    /** The fallback drawable, shown when the URL is null. */
    public RequestBuilder fallback(int resourceId) {
        fallbackId = resourceId;
        return this;
    }

    /** Shows the placeholder now, then the loaded bitmap (or the error drawable). Main thread only. */
    public void into(ImageView view) {
        glide.targets.put(view, this);
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (url == null) {
            glide.targets.remove(view);
            show(view, fallbackId != 0 ? fallbackId : errorId != 0 ? errorId : placeholderId);
            return;
        }
        Bitmap cached = glide.memoryCache.get(url);
        if (cached != null) {
            glide.targets.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        show(view, placeholderId);
        Handler main = new Handler(Looper.getMainLooper());
        glide.executor.execute(() -> {
            Bitmap bitmap = download(url);
            if (bitmap != null) {
                glide.memoryCache.put(url, bitmap);
            }
            main.post(() -> {
                // A newer request for the same view replaces this one.
                if (glide.targets.get(view) != this) {
                    return;
                }
                glide.targets.remove(view);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        });
    }

    private static void show(ImageView view, int resourceId) {
        if (resourceId != 0) {
            view.setImageResource(resourceId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** Returns the decoded image, or null on any network or decoding failure. */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
