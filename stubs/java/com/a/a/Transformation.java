// Stand-in for the image loader library's transformation: turns a loaded bitmap into the one shown.
package com.a.a;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    /** Tells this transformation apart in the loader's memory cache. */
    String key();
}
