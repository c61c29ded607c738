// Stand-in for the image loader library's target, under the name the code calls: told when a load
// starts, when it has loaded and when it has failed.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ac {
    /** The image has loaded; from tells where it came from. */
    void a(Bitmap bitmap, t.d from);

    /** The load failed; the drawable is the request's placeholder, or null. */
    void a(Drawable errorDrawable);

    /** The load starts; the drawable is the request's placeholder, or null. */
    void b(Drawable placeHolderDrawable);
}
