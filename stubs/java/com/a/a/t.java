// Stand-in for the image loader library, under the name the code calls: t.a(context) is the one
// loader, a(url) or a(drawableResId) starts a RequestCreator. Images are fetched over HTTP on
// background threads, decoded, shaped and handed over on the main thread; results are kept in a
// memory cache.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class t {

    /** Where a loaded image came from. */
    public enum d {
        MEMORY, DISK, NETWORK
    }

    private static t instance;

    Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService workers = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The latest request for each image view or target; an older request's result is dropped. */
    final Map<Object, RequestCreator> latestRequests = new WeakHashMap<Object, RequestCreator>();

    private t(Context context) {
        this.context = context;
    }

    public static synchronized t a(Context context) {
        if (instance == null) {
            instance = new t(null);
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /** Loads the image at url. */
    public RequestCreator a(String url) {
        return new RequestCreator(this, url, 0);
    }

    /** Loads a drawable resource. */
    public RequestCreator a(int drawableResId) {
        return new RequestCreator(this, null, drawableResId);
    }
}
