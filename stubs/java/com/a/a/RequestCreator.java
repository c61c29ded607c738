// Stand-in for the image loader library's request, made by com.a.a.t: a placeholder, a resize with
// or without centre crop and a transformation, then delivered into an ImageView or an ac target.
// Network images are fetched with HttpURLConnection on a background thread; a missing or bad url
// or a failed fetch leaves the placeholder.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class RequestCreator {

    private final t loader;
    private final String url;
    private final int resourceId;
    private int placeholderResId;
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;
    private Transformation transformation;

    RequestCreator(t loader, String url, int resourceId) {
        this.loader = loader;
        this.url = url;
        this.resourceId = resourceId;
    }

    /** The drawable shown while loading and after a failure. */
    public RequestCreator a(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** Scales the image to width x height pixels. */
    public RequestCreator a(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        return this;
    }

    /** With a resize: scales to cover the size and crops the middle, keeping the proportions. */
    public RequestCreator b() {
        centerCrop = true;
        return this;
    }

    public RequestCreator a(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public void a(final ImageView view) {
        a(view, new ac() {
            @Override
            public void a(Bitmap bitmap, t.d from) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void a(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void b(Drawable placeHolderDrawable) {
                view.setImageDrawable(placeHolderDrawable);
            }
        });
    }

    public void a(ac target) {
        a(target, target);
    }

    private void a(final Object owner, final ac target) {
        loader.latestRequests.put(owner, this);
        final String key = key();
        Bitmap cached = key == null ? null : loader.memoryCache.get(key);
        if (cached != null) {
            target.a(cached, t.d.MEMORY);
            return;
        }
        final Drawable placeholder = placeholderResId == 0 ? null
                : loader.context.getResources().getDrawable(placeholderResId);
        target.b(placeholder);
        if (key == null) {
            target.a(placeholder);
            return;
        }
        loader.workers.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = shape(resourceId != 0 ? render(resourceId) : fetch());
                } catch (Exception | OutOfMemoryError e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                loader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loader.latestRequests.get(owner) != RequestCreator.this) {
                            return;
                        }
                        loader.latestRequests.remove(owner);
                        if (result == null) {
                            target.a(placeholder);
                        } else {
                            loader.memoryCache.put(key, result);
                            target.a(result, resourceId != 0 ? t.d.DISK : t.d.NETWORK);
                        }
                    }
                });
            }
        });
    }

    /** The memory cache key of this request's result, or null when there is nothing to load. */
    private String key() {
        if (resourceId == 0 && (url == null || url.isEmpty())) {
            return null;
        }
        return (resourceId != 0 ? "res:" + resourceId : url) + "|" + targetWidth + "x" + targetHeight
                + (centerCrop ? "|crop" : "") + (transformation == null ? "" : "|" + transformation.key());
    }

    private Bitmap fetch() throws IOException {
        URLConnection connection = new java.net.URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = connection.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private Bitmap render(int drawableResId) {
        Drawable drawable = loader.context.getResources().getDrawable(drawableResId);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap shape(Bitmap source) {
        if (source == null) {
            return null;
        }
        if (targetWidth > 0 && targetHeight > 0) {
            if (centerCrop) {
                float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
                int width = Math.min(source.getWidth(), Math.round(targetWidth / scale));
                int height = Math.min(source.getHeight(), Math.round(targetHeight / scale));
                source = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                        (source.getHeight() - height) / 2, width, height);
            }
            source = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        }
        return transformation == null ? source : transformation.transform(source);
    }
}
