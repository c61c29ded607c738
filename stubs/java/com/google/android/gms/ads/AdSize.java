// Stand-in for the ads library's ad size, in density-independent pixels. With no ad ever shown, the
// size is not used.
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
